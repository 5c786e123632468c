/*
 * Stand-in for the channel SDK's (sign-in and billing service) exit listener, which cannot be had
 * here: onSDKExit when the SDK asked the player about leaving (true = leave), onNoExiterProvide
 * when the SDK has no exit screen and leaves exiting to the game.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onSDKExit(boolean result);

	void onNoExiterProvide();
}
