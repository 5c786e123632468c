/*
 * Shows the SDK splash screen, then when it stops launches GDActivity and finishes itself so Back
 * cannot return to the splash.
 */
package com.lanralor.plugin;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class SFSplashActivity extends SFOnlineSplashActivity {
    @Override
    public int getBackgroundColor() {
        Log.d("welritec", "getBackgroundColor: " );
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Log.d("welritec", "onSplashStop: " );
        startActivity(new Intent(this, GDActivity.class));
        finish();
    }
}
