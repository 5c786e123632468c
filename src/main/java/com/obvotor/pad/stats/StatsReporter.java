/*
 * Posts usage records as JSON through HttpPoster to the stats server, one background thread per
 * record. The address is the one given to the first getInstance, or when that is empty the
 * "pad.stats.url" setting, read at each report (default http://localhost:8710/stats).
 */
package com.obvotor.pad.stats;

import android.content.Context;
import android.text.TextUtils;

import com.obvotor.pad.http.HttpException;
import com.obvotor.pad.http.HttpPoster;
import com.obvotor.pad.util.Log2;

public class StatsReporter {

    private static StatsReporter instance = null;

    private final String url;

    private StatsReporter(String url) {
        this.url = url;
    }

    public static synchronized StatsReporter getInstance(Context context, String url) {
        if (instance == null)
            instance = new StatsReporter(url);
        return instance;
    }

    public void report(final UsageRecord record) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = TextUtils.isEmpty(url) ? System.getProperty("pad.stats.url", "http://localhost:8710/stats") : url;
                    Log2.debug("stats: " + HttpPoster.postJson(address, record.toJson(), null));
                } catch (HttpException e) {
                    Log2.error("stats failed: " + e.getCode() + " " + e.getMessage());
                } catch (Exception e) {
                    Log2.error("stats failed: " + e);
                }
            }
        }).start();
    }
}
