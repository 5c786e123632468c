/*
 * Settings of the SDK server. The address is read from the system property gd.server.url on each
 * call, so it can be changed while the app runs.
 */
package com.lanralor.server;

public class GDServerInfo {
	public static final String SERVER_URL_PROPERTY = "gd.server.url";
	public static final String DEFAULT_SERVER_URL = "http://localhost:8710";
	/**
	 * GDUnitySDK.isDebug reports this flag to the game.
	 */
	public static boolean isDebugMode = false;

	/**
	 * The server address without a trailing slash, e.g. "http://localhost:8710".
	 */
	public static String getServerUrl() {
		return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
	}
}
