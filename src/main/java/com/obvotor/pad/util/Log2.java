/*
 * Log of the pad SDK under one tag.
 */
package com.obvotor.pad.util;

import android.util.Log;

public final class Log2 {

    private static final String TAG = "PadSdk";

    private Log2() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
