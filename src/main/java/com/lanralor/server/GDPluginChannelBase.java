/*
 * Base of a channel plugin: talks to the SDK server and tells the game what happened. The activity
 * and the init, login and pay callbacks are static, so GDUnitySDK can set them before any channel
 * instance exists. Each server request is one GDHttpClient POST to GDServerInfo's address; the
 * reply reaches a subclass hook (onInitServerSuccess, onPayOrderSuccess) and then the matching
 * callback; a bare base instance (GDUnitySDK's) hands those replies to the channel plugin whose
 * activity_onCreate ran, if there is one yet. Messages to the game carry "type" (GDPluginService's
 * id of the channel method) and "status". The lifecycle hooks do nothing here except keep the
 * created activity and plugin; subclasses override them.
 */
package com.lanralor.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanralor.base.lib.GDMsgService;
import com.lanralor.base.lib.IGDComponentLifeCircle;
import com.lanralor.base.utils.GDPluginService;
import com.lanralor.core.http.GDHttpCallBack;
import com.lanralor.core.http.GDHttpClient;
import com.lanralor.server.log.GDLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GDPluginChannelBase implements IGDComponentLifeCircle {
	private static final String PLUGIN = "GDPluginChannel";
	/**
	 * The pay info fields the order request needs and onPayOrderSuccess passes on under "param".
	 */
	private static final String[] PAY_FIELDS = {"unitPrice", "itemName", "count", "callBackUrl", "callBackInfo"};

	protected static Activity mBaseActivity;
	private static GDHttpCallBack mInitCallback;
	private static GDHttpCallBack mLoginCallback;
	private static GDHttpCallBack mPayCallback;
	private static GDPluginChannelBase mChannel;

	public static void setActivity(Activity activity) {
		mBaseActivity = activity;
	}

	public static void setInitCallback(GDHttpCallBack callBack) {
		mInitCallback = callBack;
	}

	public static void setLoginSuccessCallback(GDHttpCallBack callBack) {
		mLoginCallback = callBack;
	}

	public static void setPayCallback(GDHttpCallBack callBack) {
		mPayCallback = callBack;
	}

	/**
	 * Asks the server to init the SDK client; a reply with result 0 goes to onInitServerSuccess and
	 * the init callback's onSuccess, anything else to its onFailure.
	 */
	public void initSdkClient(Activity activity) {
		post(null, "/sdk/init", activity, new ServerReply(mInitCallback) {
			@Override
			void onOk(JSONObject reply) {
				receiver().onInitServerSuccess(reply);
			}
		});
	}

	/**
	 * Posts each field of loginParam as it is (the caller URL-encodes the values). The game is
	 * told the server's answer under the id of postClientLoginParame: status "0" with the reply
	 * text under "data", or "1" with a "message".
	 */
	public void postClientLoginParame(JSONObject loginParam) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = loginParam.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, loginParam.opt(key));
		}
		final String type = GDPluginService.getPluginMethodID(PLUGIN, "postClientLoginParame");
		ServerReply reply = new ServerReply(mLoginCallback) {
			@Override
			void onOk(JSONObject reply) {
				sendMsg(type, "0", "data", reply.toString());
			}

			@Override
			void onFail(String msg) {
				sendMsg(type, "1", "message", msg);
			}
		};
		try {
			new GDHttpClient().Ok(map, GDServerInfo.getServerUrl() + "/sdk/login", mBaseActivity, reply);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * payJson holds unitPrice, itemName, count, callBackUrl and callBackInfo. The server's order
	 * reply goes to onPayOrderSuccess with payParam {"param": those fields, as the server echoed
	 * them, in a JSON string}, then to the pay callback.
	 */
	public void pay(String payJson) {
		StringBuilder body = new StringBuilder();
		try {
			JSONObject payInfo = new JSONObject(payJson);
			Iterator<String> keys = payInfo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				body.append(body.length() == 0 ? "" : "&").append(key).append("=")
						.append(URLEncoder.encode(payInfo.get(key).toString(), "utf-8"));
			}
		} catch (JSONException e) {
			GDLog.error("pay info is not JSON: " + payJson);
			return;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		post(body.toString(), "/sdk/order", mBaseActivity, new ServerReply(mPayCallback) {
			@Override
			void onOk(JSONObject reply) throws JSONException {
				JSONObject info = new JSONObject();
				for (String field : PAY_FIELDS) {
					info.put(field, reply.getString(field));
				}
				JSONObject payParam = new JSONObject();
				payParam.put("param", info.toString());
				receiver().onPayOrderSuccess(reply, payParam);
			}
		});
	}

	private GDPluginChannelBase receiver() {
		return getClass() == GDPluginChannelBase.class && mChannel != null ? mChannel : this;
	}

	public void onInitServerSuccess(JSONObject initParam) {
		GDLog.log("init server success");
	}

	public void onPayOrderSuccess(JSONObject orderInfo, JSONObject payParam) {
		GDLog.log("pay order success " + orderInfo);
	}

	/**
	 * result is the channel's code, e.g. "1" for success and "2" for failure.
	 */
	public void sdkLoginSDKResult(String result) {
		sendMsg(GDPluginService.getPluginMethodID(PLUGIN, "login"), result, null, null);
	}

	public void sdkLogout() {
		sendMsg(GDPluginService.getPluginMethodID(PLUGIN, "logout"), "0", null, null);
	}

	/**
	 * result is "1" when the channel handled the exit and "0" when it has no exit dialog.
	 */
	public void sdkExit(String result) {
		sendMsg(GDPluginService.getPluginMethodID(PLUGIN, "exit"), result, null, null);
	}

	private static void sendMsg(String type, String status, String key, String value) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("status", status);
			if (key != null) {
				json.put(key, value);
			}
			GDMsgService.sendMsgToGame(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void post(String body, String path, Activity activity, ServerReply reply) {
		try {
			new GDHttpClient().Ok(body, GDServerInfo.getServerUrl() + path, activity, reply);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits a server reply into onOk for result 0 and onFail otherwise, then passes it to the
	 * callback (if set) the same way.
	 */
	private abstract static class ServerReply implements GDHttpCallBack {
		private final GDHttpCallBack mCallBack;

		ServerReply(GDHttpCallBack callBack) {
			mCallBack = callBack;
		}

		abstract void onOk(JSONObject reply) throws JSONException;

		void onFail(String msg) {
		}

		@Override
		public void onSuccess(JSONObject reply) {
			if (reply.optInt("result", -1) != 0) {
				onFailure(reply.optString("message"));
				return;
			}
			try {
				onOk(reply);
			} catch (JSONException e) {
				onFailure(e.getLocalizedMessage());
				return;
			}
			if (mCallBack != null) {
				mCallBack.onSuccess(reply);
			}
		}

		@Override
		public void onFailure(String msg) {
			GDLog.error("server request failed: " + msg);
			onFail(msg);
			if (mCallBack != null) {
				mCallBack.onFailure(msg);
			}
		}
	}

	public void activity_onCreate(Activity activity, Bundle savedInstanceState) {
		setActivity(activity);
		mChannel = this;
	}

	/**
	 * GDPluginService passes {activity, savedInstanceState}; this hands them to the typed hook.
	 */
	@Override
	public void activity_onCreate(Object[] args) {
		activity_onCreate((Activity) args[0], (Bundle) args[1]);
	}

	@Override
	public void application_onCreate(Object[] args) {
	}

	@Override
	public void activity_onStart() {
	}

	@Override
	public void activity_onResume() {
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
	public void activity_onBackPressed() {
	}

	@Override
	public void activity_onLowMemory() {
	}

	@Override
	public void activity_onNewIntent(Intent intent) {
	}

	@Override
	public void activity_onActivityResult(Object[] args) {
	}

	@Override
	public void activity_onRequestPermissionsResult(Object[] args) {
	}

	@Override
	public void activity_onTrimMemory(int level) {
	}
}
