/*
 * Stand-in for the channel SDK's (sign-in and billing service) signed-in user, which cannot be
 * had here: the ids and session token a login reports.
 */
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {

	private final String channelUserId;
	private final String token;
	private final String productCode;
	private final String channelId;

	public SFOnlineUser(String channelUserId, String token, String productCode, String channelId) {
		this.channelUserId = channelUserId;
		this.token = token;
		this.productCode = productCode;
		this.channelId = channelId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getToken() {
		return token;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getChannelId() {
		return channelId;
	}
}
