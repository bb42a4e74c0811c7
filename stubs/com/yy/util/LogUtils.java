package com.yy.util;

import android.util.Log;

/**
 * Replaces the maker's util library (not available here).
 */
public class LogUtils {

	public static final boolean DEBUG = true;

	public static void d(String msg) {
		Log.d("yy", msg);
	}
}
