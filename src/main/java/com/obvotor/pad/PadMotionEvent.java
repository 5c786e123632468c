/*
 * A stick of a pad: axis 200 is the left stick, 201 the right, each axis from -1 to 1.
 */
package com.obvotor.pad;

public class PadMotionEvent {

    private final long eventTime;
    private final int controllerId;
    private final int axis;
    private final float x;
    private final float y;

    public PadMotionEvent(long eventTime, int controllerId, int axis, float x, float y) {
        this.eventTime = eventTime;
        this.controllerId = controllerId;
        this.axis = axis;
        this.x = x;
        this.y = y;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getControllerId() {
        return controllerId;
    }

    public int getAxis() {
        return axis;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
