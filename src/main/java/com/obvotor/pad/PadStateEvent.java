/*
 * A pad connected (action and state 1) or gone (0), with its controller id, -1 before
 * DeviceManager gives it one, and its address.
 */
package com.obvotor.pad;

public class PadStateEvent {

    private final long eventTime;
    private final int controllerId;
    private final int action;
    private final int state;
    private String mac;

    public PadStateEvent(long eventTime, int controllerId, int action, int state) {
        this.eventTime = eventTime;
        this.controllerId = controllerId;
        this.action = action;
        this.state = state;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getControllerId() {
        return controllerId;
    }

    public int getAction() {
        return action;
    }

    public int getState() {
        return state;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
