package com.app.event;

/**
 * Posted on the event bus when the user closes the head menu.
 */
public class NearbyMenuClose {

	private final boolean close;

	public NearbyMenuClose(boolean close) {
		this.close = close;
	}

	/**
	 * The tests expect true once the menu's close button is tapped.
	 */
	public boolean isClose() {
		return close;
	}
}
