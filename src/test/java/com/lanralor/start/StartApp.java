/*
 * Runs the app's start end to end as a single test. It starts StandInServer on a free port, points
 * gd.server.url and pad.stats.url at it, then walks either the launcher path or
 * World2MainActivity, printing the app log and every request the server got. The launcher path
 * builds the splash and advances the main looper by SFOnlineSplashActivity.SPLASH_MILLIS so the
 * splash starts its next activity. GDActivity is launched with that intent and then inits, logs in
 * and pays as the game would, awaiting each reply before the next step. The server is stopped in
 * finally, so a failing step still frees its port.
 */
package com.lanralor.start;

import static com.lanralor.GDTestSupport.await;
import static com.lanralor.GDTestSupport.reply;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanralor.GDTestSupport.Recorder;
import com.lanralor.plugin.GDActivity;
import com.lanralor.plugin.SFSplashActivity;
import com.lanralor.unity.GDUnitySDK;
import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;
import com.solmetro.world2.ShadowNativeActivity;
import com.solmetro.world2.World2MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * The app's start under Robolectric, its Android host, with the stand-ins and the stand-in
 * server running in-process; README's start command runs it, the tests do not. The system
 * property start.activity picks the launcher (default) or World2MainActivity ("world2").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// the app's log, and what the player and the game receive, on the console
		ShadowLog.stream = System.out;
		StandInServer server = StandInServer.start(0);
		System.setProperty("gd.server.url", server.getUrl());
		// Pad usage stats go to /stats on the same server.
		System.setProperty("pad.stats.url", server.getUrl() + "/stats");
		try {
			if ("world2".equals(System.getProperty("start.activity"))) {
				startWorld2();
			} else {
				startLauncher();
			}
			System.out.println("Requests the stand-in server got:");
			for (String request : server.getRequests()) {
				System.out.println("  " + request);
			}
		} finally {
			server.stop();
		}
	}

	private static void startLauncher() throws Exception {
		SFSplashActivity splash = Robolectric.buildActivity(SFSplashActivity.class).setup().get();
		System.out.println("Started " + splash.getClass().getName());
		// Moves the main looper's clock on by the splash time so the splash's delayed start runs.
		ShadowLooper.idleMainLooper(SFOnlineSplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Building with the intent the splash started gives GDActivity exactly what the splash
		// passed on.
		ActivityController<GDActivity> controller = Robolectric.buildActivity(GDActivity.class, next).setup();
		System.out.println("Started " + controller.get().getClass().getName());

		// what the game asks of the SDK once it runs
		Recorder init = new Recorder();
		GDUnitySDK.setInitCallback(init);
		GDUnitySDK.init();
		// Login is sent only after init has answered, and pay only after the login parameters were
		// posted.
		await(() -> init.got.size() == 1);
		GDActivity.GameSendMessageToSDK("{\"type\":\"GDPluginChannel.login\",\"param\":\"\"}");
		await(() -> reply("GDPluginChannel.postClientLoginParame", "0"));
		Recorder pay = new Recorder();
		GDUnitySDK.setPayCallback(pay);
		// The param is JSON inside a string inside the outer JSON, hence the double escaping;
		// callBackUrl and callBackInfo are empty.
		GDActivity.GameSendMessageToSDK("{\"type\":\"GDPluginChannel.pay\",\"param\":\"{\\\"unitPrice\\\":600,"
				+ "\\\"itemName\\\":\\\"gem\\\",\\\"count\\\":1,\\\"callBackUrl\\\":\\\"\\\",\\\"callBackInfo\\\":\\\"\\\"}\"}");
		await(() -> pay.got.size() == 1);
		// Back press first and then the full teardown, so both the exit path and onDestroy run.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		System.out.println("Stopped " + controller.get().getClass().getName());
	}

	private static void startWorld2() {
		ActivityController<World2MainActivity> controller = Robolectric.buildActivity(World2MainActivity.class).setup();
		World2MainActivity activity = controller.get();
		System.out.println("Started " + activity.getClass().getName());
		// Only built and torn down; it relies on the ShadowNativeActivity shadow named in @Config.
		controller.pause().stop().destroy();
		System.out.println("Stopped " + activity.getClass().getName());
	}
}
