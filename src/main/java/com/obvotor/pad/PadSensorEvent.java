/*
 * A motion sensor reading of a pad.
 */
package com.obvotor.pad;

public class PadSensorEvent {

    private final long eventTime;
    private final int controllerId;
    /**
     * The array is stored as given and getValues returns that same array, so a change made by the
     * creator or any listener shows in the event.
     */
    private final float[] values;

    public PadSensorEvent(long eventTime, int controllerId, float[] values) {
        this.eventTime = eventTime;
        this.controllerId = controllerId;
        this.values = values;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getControllerId() {
        return controllerId;
    }

    public float[] getValues() {
        return values;
    }
}
