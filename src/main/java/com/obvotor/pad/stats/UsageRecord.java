/*
 * One usage session of an app with the pads, as StatsReporter posts it.
 */
package com.obvotor.pad.stats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filled through setters, then turned into JSON by toJson for StatsReporter.
 */
public class UsageRecord {

    private String packageName;
    private String appName;
    private String model;
    private String mac;
    private String uuid;
    private long startTime;
    private long endTime;
    private long recordTime;
    /** Whole minutes a pad was in use; 0 when no pad is named. */
    private long duration;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The four time fields are always written, as 0 if never set.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("packageName", packageName);
        json.put("appName", appName);
        json.put("model", model);
        // putOpt leaves out mac and uuid when they are null, so a record without a pad has neither
        // key.
        json.putOpt("mac", mac);
        json.putOpt("uuid", uuid);
        json.put("startTime", startTime);
        json.put("endTime", endTime);
        json.put("recordTime", recordTime);
        json.put("duration", duration);
        return json;
    }
}
