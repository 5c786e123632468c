/*
 * Stand-in for the voice SDK's speech recognition, which cannot be had here. There is no
 * microphone: a recording only measures how long it ran, and recognising it finds no words.
 */
package com.yaya.realtime.voice.u3d.api;

import android.os.SystemClock;

public class YvVoiceRecognitionUnity3dExtension {

	private static final YvVoiceRecognitionUnity3dExtension instance = new YvVoiceRecognitionUnity3dExtension();

	private String observer;
	private int recognizeLanguage;
	private int outputTextLanguageType;
	/**
	 * When the running recording started, or -1 when none runs.
	 */
	private long recordStart = -1;

	public static YvVoiceRecognitionUnity3dExtension getInstance() {
		return instance;
	}

	public void voiceRecognitionInit(int recognizeLanguage, int outputTextLanguageType, String observer) {
		this.recognizeLanguage = recognizeLanguage;
		this.outputTextLanguageType = outputTextLanguageType;
		this.observer = observer;
		YvObserver.send(observer, "OnVoiceRecognitionInit", "result", 0, "recognizeLanguage", recognizeLanguage,
				"outputTextLanguageType", outputTextLanguageType);
	}

	public void startRecordAndRecognize() {
		recordStart = SystemClock.elapsedRealtime();
		YvObserver.send(observer, "OnStartRecord", "result", 0);
	}

	public void finishRecordAndRecognize() {
		if (recordStart < 0) {
			YvObserver.send(observer, "OnRecognize", "result", 1, "msg", "not recording");
			return;
		}
		long duration = SystemClock.elapsedRealtime() - recordStart;
		recordStart = -1;
		YvObserver.send(observer, "OnRecognize", "result", 0, "text", "", "duration", duration,
				"recognizeLanguage", recognizeLanguage, "outputTextLanguageType", outputTextLanguageType);
	}
}
