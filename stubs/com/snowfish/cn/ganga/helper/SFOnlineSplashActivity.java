/*
 * Stand-in for the channel SDK's (sign-in and billing service) splash screen, which cannot be had
 * here. It shows a plain view in getBackgroundColor() for SPLASH_MILLIS, then calls onSplashStop.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class SFOnlineSplashActivity extends Activity {

	public static final long SPLASH_MILLIS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable stop = new Runnable() {
		@Override
		public void run() {
			onSplashStop();
		}
	};

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);
		handler.postDelayed(stop, SPLASH_MILLIS);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(stop);
		super.onDestroy();
	}
}
