/*
 * Checks World2MainActivity under Robolectric with the ShadowNativeActivity shadow. Lifecycle and
 * rotation reach SFOnlineHelper and the UnityPlayer view. A ControllerListener takes key and
 * motion events before the player does. W2DeviceImpl's storage, region and call helpers read
 * Robolectric's shadowed environment. The player is read back as the content view's first child,
 * and its received list records, in order, what it was told.
 */
package com.solmetro.world2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class World2MainActivityTest {
	/**
	 * Relies on the activity placing the player as the first child of android.R.id.content; the
	 * cast fails otherwise.
	 */
	private static UnityPlayer player(World2MainActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (UnityPlayer) content.getChildAt(0);
	}

	@Test
	public void lifecycleAndRotationReachHelperAndPlayer() {
		ActivityController<World2MainActivity> controller = Robolectric.buildActivity(World2MainActivity.class).setup();
		UnityPlayer player = player(controller.get());
		Configuration rotated = new Configuration(controller.get().getResources().getConfiguration());
		rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(rotated);
		// the activity handles the rotation itself (configChanges), so the same player is told of it
		assertTrue(player.received.remove(1).startsWith("configurationChanged"));
		controller.pause().resume().pause().stop().destroy();
		// the registered helper hands each call to the SDK's plugins, among them the channel's
		List<String> channel = ShadowLog.getLogsForTag("SFOnlineHelper").stream()
				.map(l -> l.msg.split(" ")[0]).collect(Collectors.toList());
		// Only each log line's first word is kept, dropping the activity after it. setup gives
		// onCreate and onResume, the controller chain adds the rest, and the rotation adds
		// nothing.
		assertEquals(List.of("onCreate", "onResume", "onPause", "onResume", "onPause", "onStop", "onDestroy"), channel);
		// The player gets resume and pause, and a single quit in place of stop and destroy.
		assertEquals(List.of("resume", "pause", "resume", "pause", "quit"), player.received);
		// a relaunch hands the new activity to the helpers
		World2MainActivity again = Robolectric.buildActivity(World2MainActivity.class).setup().get();
		// Matched on the full message, which holds the new activity's toString, so the old
		// activity's onCreate does not count.
		assertTrue(ShadowLog.getLogsForTag("SFOnlineHelper").stream().anyMatch(l -> l.msg.equals("onCreate " + again)));
	}

	@Test
	public void controllerListenerClaimsEventsElsePlayerGetsThem() {
		World2MainActivity activity = Robolectric.buildActivity(World2MainActivity.class).setup().get();
		UnityPlayer player = player(activity);
		player.received.clear();
		// An array so the anonymous listener can count; each call returns true and so claims the
		// event.
		final int[] claimed = new int[1];
		activity.SetCtrlListener(new ControllerListener() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				return ++claimed[0] > 0;
			}

			@Override
			public boolean dispatchGenericMotionEvent(MotionEvent event) {
				return ++claimed[0] > 0;
			}
		});
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
		assertTrue(activity.dispatchKeyEvent(key));
		assertTrue(activity.onGenericMotionEvent(motion));
		assertEquals(2, claimed[0]);
		// Events the listener claims never reach the player.
		assertTrue(player.received.isEmpty());
		// With no listener, both events go to the player and are still reported as handled.
		activity.SetCtrlListener(null);
		assertTrue(activity.dispatchKeyEvent(key));
		assertTrue(activity.onGenericMotionEvent(motion));
		assertEquals(2, player.received.size());
	}

	@Test
	public void freeStorageIsExternalWhenMountedElseData() {
		// Arguments are path, total, free and available blocks; the results below are available
		// blocks times 4096, Robolectric's block size.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 40);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 20);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted: external storage's 40 available blocks, 163840 bytes.
		assertEquals(40L * 4096, W2DeviceImpl.GetUnityFreeStorage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Removed: falls back to the data directory's 20 blocks, 81920 bytes.
		assertEquals(20L * 4096, W2DeviceImpl.GetUnityFreeStorage());
		// With the card removed, the SD figure is 0.
		assertEquals(0L, W2DeviceImpl.GetSdFreestorage());
	}

	@Test
	public void regionCodeFromCountry() {
		// The helper is given the application before any locale is read.
		W2DeviceImpl.init(RuntimeEnvironment.getApplication());
		// Chinese is told apart by region, TW against CN, while en-US gives the bare country code
		// US.
		String[][] cases = {{"zh-rTW", "ZH-Hant"}, {"zh-rCN", "ZH-Hans"}, {"en-rUS", "US"}};
		for (String[] c : cases) {
			RuntimeEnvironment.setQualifiers(c[0]);
			assertEquals(c[1], W2DeviceImpl.W2DeviceLanguageName());
		}
	}

	@Test
	public void callNumStartsCall() {
		World2MainActivity activity = Robolectric.buildActivity(World2MainActivity.class).setup().get();
		// Starts ACTION_CALL from the activity just built, with the number in a tel: URI.
		W2DeviceImpl.CallNum("10086");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}
}
