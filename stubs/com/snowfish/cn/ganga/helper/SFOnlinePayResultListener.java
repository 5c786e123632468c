/*
 * Stand-in for the channel SDK's (sign-in and billing service) payment listener, which cannot be
 * had here: told of a payment's order number and its success or failure.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onFailed(String message);

	void onOderNo(String orderNo);

	void onSuccess(String message);
}
