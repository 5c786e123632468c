/*
 * Posts to StandInServer with HttpPoster and checks how each outcome maps. An OK reply returns its
 * data field. A server error becomes an HttpException carrying the server's status and message,
 * and an unknown path becomes 404 with the fixed not-found message. A server that is gone gives
 * code 600.
 */
package com.obvotor.pad.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** HttpPoster's reply and error mapping, against the stand-in stats server. */
@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Returns the HttpException the post throws; fail throws when none is thrown, so the null
	 * return is never reached.
	 */
	private static HttpException failure(String url, String body) {
		try {
			HttpPoster.postString(url, body, null, "application/json", "UTF-8");
		} catch (HttpException e) {
			return e;
		}
		fail("no HttpException");
		return null;
	}

	@Test
	public void okReplyGivesItsDataField() throws Exception {
		String result = HttpPoster.postJson(server.getUrl() + "/stats", new JSONObject().put("app", "x"), null);
		// The stats endpoint answers "recorded 1" for the first record since this server started.
		assertEquals("recorded 1", result);
	}

	@Test
	public void errorsMapToMetaStatusAndNetworkCodes() {
		HttpException meta = failure(server.getUrl() + "/stats", "not json");
		assertEquals(400, meta.getCode());
		// A non-JSON body makes the server answer meta status 400 with "bad json", which become
		// the exception's code and message.
		assertEquals("bad json", meta.getMessage());

		HttpException missing = failure(server.getUrl() + "/nothing", null);
		assertEquals(404, missing.getCode());
		assertEquals("请求资源不存在", missing.getMessage());

		String url = server.getUrl() + "/stats";
		// Stopping the server first makes the connection itself fail, which maps to 600 rather
		// than to an HTTP status.
		server.stop();
		assertEquals(600, failure(url, "{}").getCode());
	}
}
