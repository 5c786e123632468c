/*
 * SDK log under one tag. log writes only while the debug level is on; error always writes.
 */
package com.lanralor.server.log;

import android.util.Log;

public class GDLog {
	private static final String TAG = "Good321";
	private static boolean isDebugLevel = true;

	/**
	 * true turns the debug log on, false leaves only errors.
	 */
	public static void ChangeLevel(boolean isDebug) {
		isDebugLevel = isDebug;
	}

	public static void log(String msg) {
		if (isDebugLevel) {
			Log.d(TAG, msg);
		}
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
