/*
 * Small UI helpers for SDK code.
 */
package com.lanralor.core;

import android.app.Activity;
import android.widget.Toast;

public class GDToolService {
	/**
	 * Shows msg as a short Toast; must be called on the UI thread.
	 */
	public static void showTip(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
