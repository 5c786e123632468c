/*
 * The pad service's settings ("hid_enable", "device_last_connect"), kept in SharedPreferences.
 */
package com.obvotor.pad.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads only; the file has no setters.
 */
public class SettingsStore {

    public static final String PREFS_NAME = "pad_settings";

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        // Holds the application context, so the store keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SettingsStore getInstance(Context context) {
        // Builds a new store on each call, but every store reads the same "pad_settings" file.
        return new SettingsStore(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key) {
        // Null when the key was never set.
        return prefs.getString(key, null);
    }
}
