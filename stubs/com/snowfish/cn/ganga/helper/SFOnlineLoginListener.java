/*
 * Stand-in for the channel SDK's (sign-in and billing service) login listener, which cannot be
 * had here: told of each login result and each logout, with the custom parameters of the call.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String msg, Object customParams);

	void onLogout(Object customParams);
}
