/*
 * Hands lifecycle calls and game requests to the SDK plugins by method name. Plugins are named by
 * class and reached through GDMsgService.selector, so every call shares the one instance that
 * GDMsgService keeps per class and state stored by one call is there for the next. A request and
 * the reply to it carry the same id under "type": the plugin's simple class name and the method
 * name joined by a dot, e.g. "GDPluginChannel.login".
 */
package com.lanralor.base.utils;

import android.util.Log;

import com.lanralor.base.lib.GDMsgService;

import org.json.JSONObject;

public class GDPluginService {
	private static final String PLUGIN_PACKAGE = "com.lanralor.plugin.";
	/**
	 * Every plugin gets each lifecycle call, in this order.
	 */
	private static final String[] PLUGINS = {"GDPluginChannel", "GDPluginGamePad", "GDPluginSound"};

	public static String getPluginMethodID(String plugin, String method) {
		return plugin + "." + method;
	}

	/**
	 * args is passed on unchanged, so a plugin method is looked up by its runtime class (see
	 * GDMsgService.selector); a plugin that cannot be loaded is logged and skipped.
	 */
	public static void doWithLifeCycleMethod(String methodName, Object args) {
		for (String plugin : PLUGINS) {
			GDMsgService.selector(PLUGIN_PACKAGE + plugin, methodName, args);
		}
	}

	/**
	 * request is {"type":"<plugin>.<method>","param":"<text>"}; the method is called with the
	 * param text, or "" when it is absent. A type that names no known plugin is logged and dropped.
	 */
	public static void doWithGameRequest(JSONObject request) {
		String type = request.optString("type");
		int dot = type.lastIndexOf('.');
		String plugin = dot < 0 ? "" : type.substring(0, dot);
		for (String known : PLUGINS) {
			if (known.equals(plugin)) {
				GDMsgService.selector(PLUGIN_PACKAGE + plugin, type.substring(dot + 1),
						request.optString("param", ""));
				return;
			}
		}
		Log.e(GDMsgService.LOG_TAG, "unknown game request type: " + type);
	}
}
