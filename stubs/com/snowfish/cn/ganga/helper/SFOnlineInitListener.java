/*
 * Stand-in for the channel SDK's (sign-in and billing service) init listener, which cannot be had
 * here: told "success" or "fail" with a message once SFOnlineHelper.onCreate has run.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String code, String msg);
}
