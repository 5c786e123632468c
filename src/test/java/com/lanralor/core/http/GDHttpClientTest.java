/*
 * Runs GDHttpClient against a local HTTP server with a Robolectric activity. Each outcome lands in
 * the Recorder. GDTestSupport.await runs the main looper while the request runs on a real thread,
 * so dialog changes and callbacks become visible.
 */
package com.lanralor.core.http;

import static com.lanralor.GDTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanralor.GDBaseSDK.R;
import com.lanralor.GDTestSupport.Recorder;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GDHttpClientTest {
	/**
	 * Started fresh for each test and stopped in stop.
	 */
	private StandInServer server;
	private Activity activity;
	private final Recorder cb = new Recorder();

	@Before
	public void start() throws Exception {
		// Port 0 lets the server take any free port; getUrl gives its address.
		server = StandInServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		// Static flag, reset so a later test does not show the loading dialog.
		GDHttpClient.isLoadingIconEnabled = false;
		server.stop();
	}

	@Test
	public void postsStringOrMapBodyAndHandsJsonReply() throws Exception {
		GDHttpClient.isLoadingIconEnabled = true;
		GDHttpClient client = new GDHttpClient();
		// no URL: no dialog, and the instance stays free for the next call
		client.Ok("a=1&b=x", null, activity, cb);
		// A call with no URL shows no dialog; the test expects it to leave the instance free for
		// the next call.
		assertNull(GDHttpClient.progressDialog);
		client.Ok("a=1&b=x", server.getUrl() + "/sdk/init", activity, cb);
		// With the flag on, a request with a URL shows the dialog until its reply arrives.
		assertTrue(GDHttpClient.progressDialog.isShowing());
		await(() -> cb.got.size() == 1);
		assertNull(GDHttpClient.progressDialog);
		// The /sdk/init reply echoes each posted field as a string and adds result 0 and message
		// "ok".
		assertEquals("{\"a\":\"1\",\"b\":\"x\",\"result\":0,\"message\":\"ok\"}", cb.got.get(0));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("n", 2);
		map.put("s", "a&b=c d");
		// A value that is neither a number nor a string is left out of the posted body, as the
		// assert on "skipped" checks.
		map.put("skipped", new Object());
		new GDHttpClient().Ok(map, server.getUrl() + "/sdk/init", activity, cb);
		// the next request shows the dialog again
		assertTrue(GDHttpClient.progressDialog.isShowing());
		await(() -> cb.got.size() == 2);
		JSONObject echoed = new JSONObject(cb.got.get(1));
		// The number 2 comes back as the string "2", since it is posted as form text.
		assertEquals("2", echoed.getString("n"));
		assertEquals("a&b=c d", echoed.getString("s"));
		assertFalse(echoed.has("skipped"));
		// a map with nothing to send posts an empty body
		map.clear();
		// A map whose only value is null posts an empty body, so only result and message return.
		map.put("gone", null);
		new GDHttpClient().Ok(map, server.getUrl() + "/sdk/init", activity, cb);
		await(() -> cb.got.size() == 3);
		assertEquals("{\"result\":0,\"message\":\"ok\"}", cb.got.get(2));
	}

	@Test
	public void customTipShowsNonzeroResultInsteadOfCallback() throws Exception {
		// /sdk/order without itemName answers with a nonzero result. OkShowCustomTip shows its
		// message as a toast instead of calling the callback.
		new GDHttpClient().OkShowCustomTip("a=1", server.getUrl() + "/sdk/order", activity, cb);
		await(() -> "missing itemName".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(cb.got.isEmpty());
	}

	@Test
	public void errorStatusReachesOnFailure() throws Exception {
		// An unknown path gives an error status, and onFailure receives it, recorded with the
		// "failure " prefix.
		new GDHttpClient().Ok((String) null, server.getUrl() + "/nowhere", activity, cb);
		await(() -> cb.got.size() == 1);
		assertTrue(cb.got.get(0).startsWith("failure "));
	}

	@Test
	public void resourceIdsAreLookedUpByName() {
		// init looks each id up by name, so it must match the compiled R values.
		GDHttpResourceID.init(activity);
		assertEquals(R.style.LodingDialog, GDHttpResourceID.style.LodingDialog);
		assertEquals(R.style.AppBaseTheme, GDHttpResourceID.style.AppBaseTheme);
		assertEquals(R.style.AppTheme, GDHttpResourceID.style.AppTheme);
		assertEquals(R.layout.layout_progressbar, GDHttpResourceID.layout.layout_progressbar);
		// the app's R has no styleable class
		assertNull(GDHttpResourceID.GetStyleable("any"));
	}
}
