/*
 * Hosts the Unity player inside a NativeActivity and routes input and lifecycle events to it. An
 * optional controller listener sees key and generic motion events first. The SdkLifeCycleManager
 * singleton is notified of create, pause, resume, stop and destroy alongside the player.
 */
package com.solmetro.world2;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class World2MainActivity extends NativeActivity {

	protected UnityPlayer mUnityPlayer;
	private ControllerListener listener;
	private SdkLifeCycleManager sdkManager;

	public void SetCtrlListener(ControllerListener ctrlListener) {
		listener = ctrlListener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A listener that returns true consumes the event. Otherwise ACTION_MULTIPLE events go
		// straight to Unity, and the rest pass through the framework, which routes key down and up
		// events to onKeyDown and onKeyUp below.
		if (listener != null && listener.dispatchKeyEvent(event)) {
			return true;
		}

		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Releases the window surface that NativeActivity's onCreate took, so the UnityPlayer view
		// set as content can own it.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mUnityPlayer = new UnityPlayer(this);
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		W2DeviceImpl.init(this);
		
		// SdkLifeCycleManager only creates helper classes registered before its first getInstance
		// call, so any registration has to happen before the next line.
		SdkLoader.OnLoad();
		
		sdkManager = SdkLifeCycleManager.getInstance(this);
		sdkManager.onCreate();
		
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onDestroy() {
		// Helpers are torn down while the player is still alive; Unity then quits before the
		// activity finishes its own destroy.
		sdkManager.onDestroy();
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (listener != null && listener.dispatchGenericMotionEvent(event)) {
			return true;
		}
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// On pause, helpers are notified before the player pauses; on resume below, they are
		// notified before it resumes.
		sdkManager.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdkManager.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdkManager.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
}
