/*
 * A pad key: action 0 pressed, 1 released, -1 a trigger whose amount (0..1) is the speed.
 */
package com.obvotor.pad;

/**
 * All fields are final and set once by the constructor. PadServiceBinder posts this same object to
 * a Handler and hands it to the listener, so no field changes between the report and the listener
 * call.
 */
public class PadKeyEvent {

    private final long eventTime;
    private final int controllerId;
    private final int keyCode;
    private final int action;
    private final float speed;

    public PadKeyEvent(long eventTime, int controllerId, int keyCode, int action, float speed) {
        this.eventTime = eventTime;
        this.controllerId = controllerId;
        this.keyCode = keyCode;
        this.action = action;
        this.speed = speed;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getControllerId() {
        return controllerId;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getAction() {
        return action;
    }

    /**
     * Only trigger events (action -1) use this value: PadServiceBinder passes it to onKeyPressure
     * and ignores it for presses and releases.
     */
    public float getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return "PadKeyEvent[pad " + controllerId + " key " + keyCode + " action " + action + " speed " + speed + "]";
    }
}
