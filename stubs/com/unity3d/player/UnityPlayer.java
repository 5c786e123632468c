/*
 * Stand-in for the Unity engine's player view, which cannot be had here. It draws nothing: every
 * message the game would receive through UnitySendMessage is logged and kept in sentMessages, and
 * every input event or lifecycle call the host passes to the player is logged and kept in
 * received. Its settings are the application's manifest meta-data.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	private static final String TAG = "UnityPlayer";

	/**
	 * The activity hosting the game; set when a player is made with an activity as its context.
	 */
	public static Activity currentActivity;

	/**
	 * Every message sent to the game, oldest first, each as {obj, method, text}.
	 */
	public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * What the host passed to this player, oldest first: input events and lifecycle calls.
	 */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final Bundle settings;

	public UnityPlayer(Context context) {
		super(context);
		// the activity that hosts the player, UnityPlayerActivity or another (World2MainActivity)
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		settings = readSettings(context);
	}

	public static void UnitySendMessage(String obj, String method, String text) {
		String line = "UnitySendMessage " + obj + "." + method + "(" + text + ")";
		Log.i(TAG, line);
		System.out.println(line);
		sentMessages.add(new String[] { obj, method, text });
	}

	/**
	 * Settings come from the application's meta-data; an app without any gets an empty Bundle,
	 * so every getBoolean answers its default.
	 */
	private static Bundle readSettings(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no application info", e);
		}
		return new Bundle();
	}

	public Bundle getSettings() {
		return settings;
	}

	private void receive(String what) {
		Log.i(TAG, what);
		received.add(what);
	}

	/**
	 * The game takes every event it is given, so this answers true.
	 */
	public boolean injectEvent(KeyEvent event) {
		receive(event.toString());
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		receive(event.toString());
		return true;
	}

	public void configurationChanged(Configuration newConfig) {
		receive("configurationChanged " + newConfig);
	}

	public void pause() {
		receive("pause");
	}

	public void resume() {
		receive("resume");
	}

	public void quit() {
		receive("quit");
	}

	public void windowFocusChanged(boolean hasFocus) {
		receive("windowFocusChanged " + hasFocus);
	}
}
