/*
 * Receives the outcome of one GDHttpClient request on the UI thread.
 */
package com.lanralor.core.http;

import org.json.JSONObject;

public interface GDHttpCallBack {
	/**
	 * reply is the server's JSON reply, which may carry a nonzero "result".
	 */
	void onSuccess(JSONObject reply);

	/**
	 * msg says why the request did not get a reply.
	 */
	void onFailure(String msg);
}
