/*
 * Sees GDActivity's key and generic motion events before normal dispatch; returning true claims
 * the event.
 */
package com.lanralor.plugin;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IActivityControlListener {
	boolean dispatchKeyEvent(KeyEvent event);

	boolean dispatchGenericMotionEvent(MotionEvent event);
}
