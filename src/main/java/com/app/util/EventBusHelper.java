/*
 * Returns greenrobot's default EventBus, shared by posters and subscribers.
 */
package com.app.util;

import de.greenrobot.event.EventBus;

public class EventBusHelper {

	public static EventBus getDefault() {
		return EventBus.getDefault();
	}
}
