/*
 * Bridges single-string calls into the voice SDK's singleton extensions: methods that need input
 * parse their one argument as a JSON object, read named fields and forward them as typed arguments
 * to the matching chat, voice-recognition or audio-tools extension. The remaining methods ignore
 * their argument. The component lifecycle callbacks have empty bodies and the class has no fields,
 * so activity events do nothing here. A missing or mistyped key throws JSONException before the
 * SDK is called.
 */
package com.lanralor.plugin;

import android.content.Intent;

import com.lanralor.base.lib.IGDComponentLifeCircle;
import com.yaya.realtime.voice.u3d.api.YvAudioToolsUnity3dExtension;
import com.yaya.realtime.voice.u3d.api.YvChatManageUnity3dExtension;
import com.yaya.realtime.voice.u3d.api.YvVoiceRecognitionUnity3dExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class GDPluginSound implements IGDComponentLifeCircle {
    @Override
    public void application_onCreate(Object[] objects) {

    }

    @Override
    public void activity_onNewIntent(Intent intent) {

    }

    @Override
    public void activity_onBackPressed() {

    }

    @Override
    public void activity_onResume() {

    }

    @Override
    public void activity_onStart() {

    }

    @Override
    public void activity_onPause() {

    }

    @Override
    public void activity_onStop() {

    }

    @Override
    public void activity_onRestart() {

    }

    @Override
    public void activity_onDestroy() {

    }

    @Override
    public void activity_onActivityResult(Object[] objects) {

    }

    @Override
    public void activity_onLowMemory() {

    }

    @Override
    public void activity_onRequestPermissionsResult(Object[] objects) {

    }

    @Override
    public void activity_onTrimMemory(int i) {

    }

    @Override
    public void activity_onCreate(Object[] objects) {

    }

    /**
     * Expects an object such as {"appId":"...","isTest":false,"observer":"..."}, and all three
     * keys are required.
     */
    public void YvChatSDKInit(String param) throws JSONException {
        JSONObject json = new JSONObject(param);
        String appId = json.getString("appId");
        boolean isTest = json.getBoolean("isTest");
        String observer = json.getString("observer");
        YvChatManageUnity3dExtension.getInstance().YvChatSDKInit(appId,isTest,observer);
    }

    public void voiceRecognitionInit(String param) throws JSONException {
        JSONObject json = new JSONObject(param);
        // getInt also accepts numeric strings and truncates fractions, so 1.9 arrives as 1.
        int recognizeLanguage = json.getInt("recognizeLanguage");
        int outputTextLanguageType = json.getInt("outputTextLanguageType");
        String observer = json.getString("observer");
        YvVoiceRecognitionUnity3dExtension.getInstance().voiceRecognitionInit(recognizeLanguage,outputTextLanguageType,observer);
    }

    /**
     * The argument is never parsed, so any string, even invalid JSON, is accepted.
     */
    public void startRecordAndRecognize(String param)
    {
        YvVoiceRecognitionUnity3dExtension.getInstance().startRecordAndRecognize();
    }

    public void finishRecordAndRecognize(String param)
    {
        YvVoiceRecognitionUnity3dExtension.getInstance().finishRecordAndRecognize();
    }
    public void uploadVoiceFile(String param) throws JSONException {
        JSONObject json = new JSONObject(param);
        String voicefilePath = json.getString("voicefilePath");
        int fileRetainTimeType = json.getInt("fileRetainTimeType");
        // getString throws when "expand" is absent, so callers must send the key even if it
        // carries no data.
        String expand = json.getString("expand");
        YvChatManageUnity3dExtension.getInstance().uploadVoiceFile(voicefilePath,fileRetainTimeType,expand);
    }

    public void audioTools_Init(String param) throws JSONException {
        JSONObject json = new JSONObject(param);
        String observer = json.getString("observer");
        YvAudioToolsUnity3dExtension.getInstance().audioTools_Init(observer);
    }
    /**
     * The argument is unused.
     */
    public void audioTools_isPlaying(String param)
    {
        YvAudioToolsUnity3dExtension.getInstance().audioTools_isPlaying();
    }
    public void audioTools_playAudio(String param) throws JSONException {
        JSONObject json = new JSONObject(param);
        String filePath = json.getString("filePath");
        YvAudioToolsUnity3dExtension.getInstance().audioTools_playAudio(filePath);
    }
    /**
     * Uses the same "filePath" key as local playback, and only the method chosen decides local
     * versus online.
     */
    public void audioTools_playOnlineAudio(String param) throws JSONException {
        JSONObject json = new JSONObject(param);
        String filePath = json.getString("filePath");
        YvAudioToolsUnity3dExtension.getInstance().audioTools_playOnlineAudio(filePath);
    }
}
