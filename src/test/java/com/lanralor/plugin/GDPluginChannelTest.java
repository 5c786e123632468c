/*
 * Drives the channel plugin the way the game does. JSON requests typed "GDPluginChannel.<method>"
 * with a string param go into GDActivity.GameSendMessageToSDK. The tests then check four places:
 * the replies the game gets through UnityPlayer, the calls SFOnlineHelper records, the requests
 * the local StandInServer received, and the channel's log lines under tag WELRITEC. Each test
 * starts a fresh server and sets gd.server.url before GDActivity is built, so the activity is
 * created with this test's address already in place.
 */
package com.lanralor.plugin;

import static com.lanralor.GDTestSupport.await;
import static com.lanralor.GDTestSupport.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanralor.GDTestSupport.Recorder;
import com.lanralor.unity.GDUnitySDK;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;

/** Channel requests from the game, through GDActivity with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GDPluginChannelTest {
	/**
	 * Started on port 0 so the system picks a free port; getUrl gives the address to hand on.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("gd.server.url", server.getUrl());
		Robolectric.buildActivity(GDActivity.class).setup();
		// Setup may already have sent replies to the game, so clearing here leaves only those
		// caused by the test itself.
		UnityPlayer.sentMessages.clear();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Builds {"type":"GDPluginChannel.<method>","param":<param>}; param stays a string, so a JSON
	 * param arrives as an escaped string value inside the outer JSON.
	 */
	private static void request(String method, String param) throws Exception {
		JSONObject json = new JSONObject().put("type", "GDPluginChannel." + method);
		GDActivity.GameSendMessageToSDK(json.put("param", param).toString());
	}

	/**
	 * True when any request the server recorded contains part, for example a path like "/sdk/init"
	 * or a form field like "channelId=standin".
	 */
	private boolean serverSaw(String part) {
		for (String r : server.getRequests()) {
			if (r.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches by prefix only, since the logged message goes on past the part a test checks.
	 */
	private static boolean channelLogged(String start) {
		return ShadowLog.getLogsForTag("WELRITEC").stream().anyMatch(l -> l.msg.startsWith(start));
	}

	@Test
	public void initTellsGameAndAsksServer() throws Exception {
		final Recorder init = new Recorder();
		GDUnitySDK.setInitCallback(init);
		GDUnitySDK.init();
		// The plugin answers initial with 0 at once, but the init callback arrives later, hence
		// the await before reading it.
		assertTrue(reply("GDPluginChannel.initial", "0"));
		await(() -> init.got.size() == 1);
		assertTrue(init.got.get(0).contains("\"result\":0"));
		assertTrue(serverSaw("/sdk/init"));
	}

	@Test
	public void loginPostsParametersOrReportsFailure() throws Exception {
		// A successful login replies 1, after which the client login parameters are posted and
		// their 0 reply comes later. channelId is SFOnlineHelper.CHANNEL_ID and appId is the
		// activity's package name, both taken from the SFOnlineUser that login hands back.
		request("login", "");
		assertTrue(reply("GDPluginChannel.login", "1"));
		await(() -> reply("GDPluginChannel.postClientLoginParame", "0"));
		assertTrue(serverSaw("channelId=standin"));
		assertTrue(serverSaw("appId=com.lanralor.GDBaseSDK"));
		// cancelNextLogin makes the next SFOnlineHelper.login report failure and is cleared by
		// that login, so this reply is 2 and later logins succeed again.
		SFOnlineHelper.cancelNextLogin = true;
		request("login", "");
		assertTrue(reply("GDPluginChannel.login", "2"));
	}

	@Test
	public void logoutAndExitTellGame() throws Exception {
		request("logout", "");
		assertTrue(reply("GDPluginChannel.logout", "0"));
		request("exit", "");
		assertTrue(reply("GDPluginChannel.exit", "0"));
	}

	@Test
	public void malformedOrUnknownRequestIsDropped() {
		// The first string lacks its closing brace and the second names no known plugin; neither
		// may produce any reply to the game.
		GDActivity.GameSendMessageToSDK("{\"type\":\"GDPluginChannel.exit\"");
		GDActivity.GameSendMessageToSDK("{\"type\":\"Nobody.exit\"}");
		assertTrue(UnityPlayer.sentMessages.isEmpty());
	}

	@Test
	public void payOrdersThenChannelPaysUnpaid() throws Exception {
		final Recorder pay = new Recorder();
		GDUnitySDK.setPayCallback(pay);
		// SFOnlineHelper.pay always fails as unpaid, yet the server order still happens: the
		// callback gets orderNo "1", the first order on this fresh server, and callBackInfo "r 1"
		// is form-encoded as r+1.
		request("pay", "{\"unitPrice\":600,\"itemName\":\"gem\",\"count\":2,"
				+ "\"callBackUrl\":\"http://localhost/cb\",\"callBackInfo\":\"r 1\"}");
		await(() -> pay.got.size() == 1);
		assertTrue(pay.got.get(0).contains("\"orderNo\":\"1\""));
		assertTrue(serverSaw("callBackInfo=r+1"));
		// The log line is "on pay fail" followed by the helper's message, which begins "unpaid: 2
		// x gem at 600".
		assertTrue(channelLogged("on pay failunpaid: 2 x gem at 600"));
		// Without itemName the callback gets a plain failure text rather than JSON.
		request("pay", "{\"unitPrice\":600}");
		await(() -> pay.got.size() == 2);
		assertEquals("failure missing itemName", pay.got.get(1));
	}

	@Test
	public void unitySdkRepliesReachChannelPlugin() throws Exception {
		final Recorder pay = new Recorder();
		GDUnitySDK.setPayCallback(pay);
		GDUnitySDK.init();
		// Waits for the channel's init log so that the payments below come after init.
		await(() -> channelLogged("初始化数据=={"));
		String item = "{\"unitPrice\":%d,\"itemName\":\"%s\",\"count\":%d,\"callBackUrl\":\"u\",\"callBackInfo\":\"i\"}";
		GDUnitySDK.doBasePay(String.format(item, 600, "gem", 1));
		GDUnitySDK.doBasePay(String.format(item, 30, "钻石", 5));
		// The non-JSON item gets neither a callback nor an order, so three calls give two
		// callbacks and exactly two /sdk/order requests; the Chinese item name passes through
		// unchanged.
		GDUnitySDK.doBasePay("not json");
		await(() -> pay.got.size() == 2);
		assertTrue(channelLogged("on pay failunpaid: 1 x gem at 600") && channelLogged("on pay failunpaid: 5 x 钻石 at 30"));
		assertEquals(2, server.getRequests().stream().filter(r -> r.startsWith("/sdk/order")).count());
	}

	@Test
	public void updateUserInfoByEventType() throws Exception {
		String[] keys = {"createrole", "enterServer", "levelup"};
		for (int type = 0; type < 3; type++) {
			// Both outputs are reset each round, so each round sees only its own event.
			SFOnlineHelper.roleData = null;
			SFOnlineHelper.data.clear();
			request("updateUserInfo", "{\"zoneId\":\"z\",\"zoneName\":\"Z\",\"roleId\":\"r\",\"roleName\":\"R\","
					+ "\"level\":\"3\",\"roleCTime\":\"9\",\"eventType\":\"" + type + "\"}");
			// eventType 0, 1 and 2 store under createrole, enterServer and levelup, and the level
			// reaches that JSON as roleLevel.
			JSONObject info = new JSONObject(SFOnlineHelper.data.get(keys[type]));
			assertEquals("3", info.getString("roleLevel"));
			// Only create-role and enter-server also call setRoleData, in the order roleId,
			// roleName, roleLevel, zoneId, zoneName; level-up leaves roleData null.
			if (type < 2) {
				assertArrayEquals(new String[] {"r", "R", "3", "z", "Z"}, SFOnlineHelper.roleData);
			} else {
				assertNull(SFOnlineHelper.roleData);
			}
			// Exactly one setData key per event.
			assertFalse(SFOnlineHelper.data.size() > 1);
		}
	}
}
