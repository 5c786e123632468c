/*
 * Static bridge that forwards host lifecycle callbacks and game requests to GDPluginService. Each
 * lifecycle method passes its own name as the key to doWithLifeCycleMethod. Arguments travel in
 * one of three shapes: an Object array for the create, result and permission callbacks, a bare
 * value for onNewIntent and onTrimMemory, and null when there are none.
 */
package com.lanralor.base.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanralor.base.utils.GDPluginService;

import org.json.JSONException;
import org.json.JSONObject;

public class GDGameService {
	public static void application_onCreate(Context context) {
		GDPluginService.doWithLifeCycleMethod("application_onCreate", new Object[] {context});
	}
	
	public static void activity_onCreate(Activity activity, Bundle savedInstanceState)
			throws JSONException {
		GDPluginService.doWithLifeCycleMethod("activity_onCreate", new Object[] {activity, savedInstanceState});
	}

	public static void activity_onStart() {
		GDPluginService.doWithLifeCycleMethod("activity_onStart", null);
	}

	public static void activity_onResume() {
		GDPluginService.doWithLifeCycleMethod("activity_onResume", null);
	}

	public static void activity_onPause() {
		GDPluginService.doWithLifeCycleMethod("activity_onPause", null);
	}

	public static void activity_onStop() {
		GDPluginService.doWithLifeCycleMethod("activity_onStop", null);
	}

	public static void activity_onDestroy() {
		GDPluginService.doWithLifeCycleMethod("activity_onDestroy", null);
	}

	public static void activity_onRestart() {
		GDPluginService.doWithLifeCycleMethod("activity_onRestart", null);
	}

	public static void activity_onBackPressed() {
		GDPluginService.doWithLifeCycleMethod("activity_onBackPressed", null);
	}

	public static void activity_onLowMemory() {
		GDPluginService.doWithLifeCycleMethod("activity_onLowMemory", null);
	}

	public static void activity_onNewIntent(Intent intent) {
		// The intent is passed bare rather than wrapped in an array, unlike the single context in
		// application_onCreate.
		GDPluginService.doWithLifeCycleMethod("activity_onNewIntent", intent);
	}

	public static void activity_onActivityResult(int requestCode,
			int resultCode, Intent data) {
		GDPluginService.doWithLifeCycleMethod("activity_onActivityResult", new Object[] {requestCode, resultCode, data});
	}

	public static void activity_onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		GDPluginService.doWithLifeCycleMethod("activity_onRequestPermissionsResult", new Object[] {requestCode, permissions, grantResults});
	}

	/***
	 * 相对于 onLowMemory 多参数 APP运行时内存情况
	 ***/
	public static void activity_onTrimMemory(int level) {
		// The int level is autoboxed to an Integer, as are the codes in the two result callbacks.
		GDPluginService.doWithLifeCycleMethod("activity_onTrimMemory", level);
	}

	/***
	 * 游戏发给sdk的请求，以json字符串传入
	 ***/
	public static void gameSendMsgToSDKBy(String msg) {
		try {
			// msg must be a JSON object string. Text that fails to parse is printed, and the
			// request is dropped without reaching GDPluginService.
			GDPluginService.doWithGameRequest(new JSONObject(msg));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
