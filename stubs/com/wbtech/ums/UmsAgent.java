package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the UMS analytics service (not rebuilt): events are logged, nothing is sent.
 */
public class UmsAgent {

	public static void onCBtn(Context context, String event) {
		Log.i("UmsAgent", "onCBtn " + event);
	}
}
