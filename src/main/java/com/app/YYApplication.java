/*
 * Keeps the running Application in a static, set in onCreate and null before, for code that has no
 * Context.
 */
package com.app;

import android.app.Application;

public class YYApplication extends Application {

	private static YYApplication instance = null;

	public static YYApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
