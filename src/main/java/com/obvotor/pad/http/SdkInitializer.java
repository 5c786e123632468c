/*
 * Builds the pad SDK's settings and stats reporter once, on the application context, before
 * DeviceManager serves a client.
 */
package com.obvotor.pad.http;

import android.content.Context;

import com.obvotor.pad.settings.SettingsStore;
import com.obvotor.pad.stats.StatsReporter;

public final class SdkInitializer {

    private static boolean initialized = false;

    private SdkInitializer() {
    }

    public static synchronized void init(Context context) {
        if (initialized || context == null)
            return;
        SettingsStore.getInstance(context);
        StatsReporter.getInstance(context, "");
        initialized = true;
    }
}
