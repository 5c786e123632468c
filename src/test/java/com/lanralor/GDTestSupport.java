package com.lanralor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanralor.core.http.GDHttpCallBack;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Shared waiting and recording for the SDK tests. */
public class GDTestSupport {
	/** Runs the main looper until cond holds; background requests run on real threads. */
	public static void await(Callable<Boolean> cond) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Whether the game got a message on method whose text contains part. */
	public static boolean sent(String method, String part) {
		synchronized (UnityPlayer.sentMessages) {
			for (String[] m : UnityPlayer.sentMessages) {
				if (m[1].equals(method) && m[2].contains(part)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the game got {"type":type,"status":status} on the SDK's receiving method. */
	public static boolean reply(String type, String status) {
		return sent("GoodSDKtoGameMessage", "\"type\":\"" + type + "\",\"status\":\"" + status + "\"");
	}

	/** A callback that keeps each outcome: a reply's text or "failure <msg>". */
	public static class Recorder implements GDHttpCallBack {
		public final List<String> got = new ArrayList<String>();

		@Override
		public void onSuccess(JSONObject reply) {
			got.add(reply.toString());
		}

		@Override
		public void onFailure(String msg) {
			got.add("failure " + msg);
		}
	}
}
