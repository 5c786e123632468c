/*
 * Bridges a Unity game to a plugin channel: static methods fetch UnityPlayer's current activity,
 * create a GDPluginChannelBase, and forward init, login, pay and callback registration to it. The
 * init method must run before doBasePay or postClientLoginParame, since both call _pluginChannel,
 * which stays null until then. After starting the SDK client, init reports an "initial" message
 * with status "0" back to the game through GDMsgService.
 */
package com.lanralor.unity;

import android.app.Activity;

import com.lanralor.base.lib.GDMsgService;
import com.lanralor.base.utils.GDPluginService;
import com.lanralor.core.http.GDHttpCallBack;
import com.lanralor.plugin.GDActivity;
import com.lanralor.plugin.GDApplication;
import com.lanralor.server.GDPluginChannelBase;
import com.lanralor.server.GDServerInfo;
import com.lanralor.server.log.GDLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GDUnitySDK {
	private static Activity _activity;
	private static GDPluginChannelBase _pluginChannel = null;

	public static Activity GetActivity() {
		return UnityPlayer.currentActivity;
	}

	public static void doBasePay(String jsonStr) {
		_pluginChannel.pay(jsonStr);
	}

	///初始化
	public static void init() throws JSONException {
		GDLog.log("GDUnitySDK Init");
		_activity = GetActivity();
		GDActivity.currentActivity = _activity;
		GDPluginChannelBase.setActivity(_activity);
		_pluginChannel = new GDPluginChannelBase();
		// When the application instance or activity is missing, init returns before initSdkClient
		// and before the game is told about it.
		if (GDApplication.Instance == null ||
				_activity == null || _pluginChannel == null) {
			GDLog.error("初始化失败");
			return;
		}

		_pluginChannel.initSdkClient(_activity);
		JSONObject reqResult = new JSONObject();
		try {
			reqResult.put("type",
					GDPluginService.getPluginMethodID("GDPluginChannel", "initial"));
			reqResult.put("status", "0");
			GDMsgService.sendMsgToGame(reqResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * 返回是否是调试模式
	 *
	 */
	public static String isDebug() {
		// Returns the flag as "1" or "0" so the game receives a plain string.
		return GDServerInfo.isDebugMode ? "1" : "0";
	}

	///登入成功的回调
	public static void postClientLoginParame(String jsonStr) throws JSONException {
		GDLog.log("GDUnitySDK postClientLoginParame");
		_activity = GetActivity();
		if (_activity == null) {
			GDLog.error("登录失败");
			return;
		}

		// Malformed jsonStr throws JSONException here, which propagates to the caller.
		JSONObject json = new JSONObject(jsonStr);
		_pluginChannel.postClientLoginParame(json);
	}

	public static void setInitCallback(GDHttpCallBack callBack) {
		GDPluginChannelBase.setInitCallback(callBack);
	}

	public static void setLoginSuccessCallback(GDHttpCallBack callBack) {
		GDPluginChannelBase.setLoginSuccessCallback(callBack);
	}

	public static void setPayCallback(GDHttpCallBack callBack) {
		GDPluginChannelBase.setPayCallback(callBack);
	}

	public static void sendMsgToGame(String message) {
		GDMsgService.sendMsgToGame(message);
	}

}
