/*
 * Sees World2MainActivity's key and generic motion events before the Unity player does. Returning
 * true claims the event, so it does not reach the player.
 */
package com.solmetro.world2;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ControllerListener {

	boolean dispatchKeyEvent(KeyEvent event);

	boolean dispatchGenericMotionEvent(MotionEvent event);
}
