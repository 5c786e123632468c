/*
 * What a game gets from PadServiceBinder: key presses and releases, trigger pressure, both sticks,
 * sensor and state events of the pads.
 */
package com.obvotor.pad;

public interface ControllerListener {

    void onKeyDown(int keyCode, PadKeyEvent event);

    void onKeyUp(int keyCode, PadKeyEvent event);

    void onKeyPressure(int keyCode, float pressure, PadKeyEvent event);

    void onLeftStick(float xAxis, float yAxis, PadMotionEvent event);

    void onRightStick(float xAxis, float yAxis, PadMotionEvent event);

    void onSensorEvent(PadSensorEvent event);

    void onStateEvent(PadStateEvent event);
}
