/*
 * What DeviceManager.getPadList tells of a connected pad: its address, name and controller id.
 */
package com.obvotor.pad;

public class PadInfo {

    protected String mac;
    protected String name;
    protected int controllerId = -1;

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getControllerID() {
        return controllerId;
    }
}
