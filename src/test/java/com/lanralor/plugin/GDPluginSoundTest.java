/*
 * Sends one request for each voice method through GDActivity.GameSendMessageToSDK. It then checks,
 * by callback name and a fragment of its content, that the game was answered for each one. The
 * init requests name the observer "Voice"; requests without parameters pass "x". All checks run
 * after all requests, so each must match any message sent since the clear, not only the latest.
 */
package com.lanralor.plugin;

import static com.lanralor.GDTestSupport.sent;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each voice request from the game reaches the voice SDK, which answers the observer. */
@RunWith(RobolectricTestRunner.class)
public class GDPluginSoundTest {
	/**
	 * Same request shape as the channel tests, with type GDPluginSound.<method>.
	 */
	private static void request(String method, String param) throws Exception {
		JSONObject json = new JSONObject().put("type", "GDPluginSound." + method).put("param", param);
		GDActivity.GameSendMessageToSDK(json.toString());
	}

	@Test
	public void eachCallReachesVoiceSdk() throws Exception {
		// Cleared first so messages left by earlier tests cannot satisfy the checks.
		UnityPlayer.sentMessages.clear();
		request("YvChatSDKInit", "{\"appId\":\"a1\",\"isTest\":true,\"observer\":\"Voice\"}");
		request("voiceRecognitionInit", "{\"recognizeLanguage\":1,\"outputTextLanguageType\":2,\"observer\":\"Voice\"}");
		request("startRecordAndRecognize", "x");
		request("finishRecordAndRecognize", "x");
		request("uploadVoiceFile", "{\"voicefilePath\":\"/none\",\"fileRetainTimeType\":1,\"expand\":\"e\"}");
		request("audioTools_Init", "{\"observer\":\"Voice\"}");
		request("audioTools_isPlaying", "x");
		request("audioTools_playAudio", "{\"filePath\":\"/none.amr\"}");
		request("audioTools_playOnlineAudio", "{\"filePath\":\"http://localhost/a.amr\"}");
		assertTrue(sent("OnYvChatSDKInit", "\"appId\":\"a1\""));
		assertTrue(sent("OnVoiceRecognitionInit", "\"recognizeLanguage\":1"));
		assertTrue(sent("OnStartRecord", ""));
		assertTrue(sent("OnRecognize", "\"result\":0"));
		assertTrue(sent("OnUploadVoiceFile", "\"expand\":\"e\""));
		assertTrue(sent("OnAudioToolsInit", ""));
		// isPlaying is asked before any play request, so the answer is false.
		assertTrue(sent("OnIsPlaying", "false"));
		assertTrue(sent("OnPlayAudio", "/none.amr"));
		// The reply's JSON escapes each slash, so the online path is matched as localhost\/a.amr.
		assertTrue(sent("OnPlayAudio", "localhost\\/a.amr"));
	}
}
