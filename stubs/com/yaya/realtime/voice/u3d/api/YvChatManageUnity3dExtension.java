/*
 * Stand-in for the voice SDK's chat manager, which cannot be had here. Init keeps the observer
 * and answers it with the app id; an upload checks the voice file and answers with its local file
 * URL, since there is no voice server to keep it.
 */
package com.yaya.realtime.voice.u3d.api;

import android.net.Uri;

import java.io.File;

public class YvChatManageUnity3dExtension {

	private static final YvChatManageUnity3dExtension instance = new YvChatManageUnity3dExtension();

	private String observer;

	public static YvChatManageUnity3dExtension getInstance() {
		return instance;
	}

	public void YvChatSDKInit(String appId, boolean isTest, String observer) {
		this.observer = observer;
		YvObserver.send(observer, "OnYvChatSDKInit", "result", 0, "appId", appId, "isTest", isTest);
	}

	public void uploadVoiceFile(String voicefilePath, int fileRetainTimeType, String expand) {
		File file = new File(voicefilePath);
		if (!file.isFile()) {
			YvObserver.send(observer, "OnUploadVoiceFile", "result", 1, "msg", "no voice file " + voicefilePath,
					"expand", expand);
			return;
		}
		YvObserver.send(observer, "OnUploadVoiceFile", "result", 0, "fileUrl", Uri.fromFile(file).toString(),
				"fileRetainTimeType", fileRetainTimeType, "expand", expand);
	}
}
