/*
 * Requests the game can send to a sign-in channel plugin. Each takes the request's string
 * parameter, which may be empty when the request carries none.
 */
package com.lanralor.base.lib;

public interface IGDPluginChannel {
	void login(String params);

	void logout(String params);

	void exit(String params);

	void openUserCenter(String params);

	void setToolBarVisible(String params);

	/**
	 * jsonData describes the player's role; its eventType says which report it is.
	 */
	void updateUserInfo(String jsonData);
}
