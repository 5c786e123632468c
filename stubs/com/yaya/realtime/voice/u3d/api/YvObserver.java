/*
 * Part of the voice SDK stand-in (the SDK cannot be had here): hands a result to the game object
 * the game named as observer, as a JSON object through the Unity stand-in.
 */
package com.yaya.realtime.voice.u3d.api;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

final class YvObserver {

	private YvObserver() {
	}

	/**
	 * keyValues alternate names and values; nothing is sent before the observer is known.
	 */
	static void send(String observer, String method, Object... keyValues) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			result.put((String) keyValues[i], keyValues[i + 1]);
		}
		String text = new JSONObject(result).toString();
		if (observer == null) {
			Log.e("YvObserver", method + " before init: " + text);
			return;
		}
		UnityPlayer.UnitySendMessage(observer, method, text);
	}
}
