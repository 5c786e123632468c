/*
 * Main Unity player activity that passes its lifecycle callbacks, activity results, back presses
 * and permission results to GDGameService, each after the superclass has handled them. It keeps
 * the live instance in a static field. An optional listener can claim key and generic motion
 * events before normal dispatch. Text messages from the game go to GDGameService through a static
 * entry point.
 */
package com.lanralor.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanralor.base.lib.GDGameService;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;

@SuppressLint("NewApi")
public class GDActivity extends UnityPlayerActivity {

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static Activity currentActivity = null;

	/**
	 * Static, so it needs no instance; it logs the raw message and passes it on unchanged.
	 */
	public static void GameSendMessageToSDK(String message) {
		Log.i("Good321", "Android 收到来自 Unity 的消息：" + message);
		GDGameService.gameSendMsgToSDKBy(message);
	}

	private IActivityControlListener mControlListener;

	public void CallHomeKey() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
		// The listener sees the event first; if it returns true the superclass never gets it, and
		// with no listener set the event goes straight to super.
		return (null != mControlListener && mControlListener
				.dispatchGenericMotionEvent(motionEvent))
				|| super.dispatchGenericMotionEvent(motionEvent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		return (null != mControlListener && mControlListener
				.dispatchKeyEvent(keyEvent))
				|| super.dispatchKeyEvent(keyEvent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GDGameService.activity_onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The superclass's back handling runs before the service is told of the press.
		super.onBackPressed();
		GDGameService.activity_onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		// A JSONException from the service's setup is only printed, so the activity still finishes
		// creating.
		try {
			GDGameService.activity_onCreate(this, savedInstanceState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentActivity = null;
		GDGameService.activity_onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		GDGameService.activity_onLowMemory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GDGameService.activity_onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GDGameService.activity_onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GDGameService.activity_onRequestPermissionsResult(requestCode,
				permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GDGameService.activity_onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GDGameService.activity_onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GDGameService.activity_onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GDGameService.activity_onStop();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		GDGameService.activity_onTrimMemory(level);
	}

	/**
	 * Only one listener is held: a new one replaces the old, and null removes it.
	 */
	public void setControlListener(IActivityControlListener l) {
		mControlListener = l;
	}
}
