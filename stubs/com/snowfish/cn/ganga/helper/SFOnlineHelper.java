/*
 * Stand-in for the channel SDK (sign-in and billing service), which cannot be had here. It
 * answers at once on the calling thread: init succeeds; login signs in a new user of this app
 * (a numbered user id and a fresh session token) unless there is no activity or the player
 * cancels (cancelNextLogin); logout reports onLogout; exit has no exit screen of its own; pay
 * answers unpaid. Role data and reported data are kept in roleData and data.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SFOnlineHelper {

	private static final String TAG = "SFOnlineHelper";

	/**
	 * The channel this stand-in signs users in to.
	 */
	public static final String CHANNEL_ID = "standin";

	/**
	 * When true, the next login is cancelled by the player and reported as failed; it is cleared
	 * by that login.
	 */
	public static boolean cancelNextLogin = false;

	/**
	 * The last setRoleData call: {roleId, roleName, roleLevel, zoneId, zoneName}.
	 */
	public static String[] roleData;

	/**
	 * The last value setData got under each key.
	 */
	public static final Map<String, String> data = new HashMap<String, String>();

	private static SFOnlineLoginListener loginListener;
	private static int userCount = 0;

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		Log.i(TAG, "onCreate " + activity);
		listener.onResponse("success", "init " + CHANNEL_ID);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop " + activity);
	}

	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart " + activity);
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy " + activity);
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	/**
	 * Each successful login signs in a new user, so logging out and in again switches account.
	 */
	public static void login(Activity activity, Object customParams) {
		Log.i(TAG, "login " + customParams);
		if (loginListener == null) {
			Log.e(TAG, "login without a login listener");
			return;
		}
		if (activity == null) {
			loginListener.onLoginFailed("no activity to show the login on", customParams);
		} else if (cancelNextLogin) {
			cancelNextLogin = false;
			loginListener.onLoginFailed("login cancelled", customParams);
		} else {
			userCount++;
			loginListener.onLoginSuccess(new SFOnlineUser("user" + userCount,
					UUID.randomUUID().toString(), activity.getPackageName(), CHANNEL_ID),
					customParams);
		}
	}

	public static void logout(Activity activity, Object customParams) {
		Log.i(TAG, "logout " + customParams);
		if (loginListener != null) {
			loginListener.onLogout(customParams);
		}
	}

	/**
	 * The stand-in has no exit screen, so the game is told to handle leaving itself.
	 */
	public static void exit(Activity activity, SFOnlineExitListener listener) {
		Log.i(TAG, "exit");
		listener.onNoExiterProvide();
	}

	/**
	 * No payment can be made here, so every payment ends unpaid.
	 */
	public static void pay(Activity activity, int unitPrice, String itemName, int count,
			String callBackInfo, String callBackUrl, SFOnlinePayResultListener listener) {
		String payment = count + " x " + itemName + " at " + unitPrice + ", callback " + callBackUrl
				+ " (" + callBackInfo + ")";
		Log.i(TAG, "pay " + payment);
		listener.onFailed("unpaid: " + payment);
	}

	public static void setRoleData(Activity activity, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		Log.i(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
		roleData = new String[] { roleId, roleName, roleLevel, zoneId, zoneName };
	}

	public static void setData(Activity activity, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
		data.put(key, value);
	}
}
