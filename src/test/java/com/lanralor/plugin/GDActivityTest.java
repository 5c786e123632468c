/*
 * Drives GDActivity and its splash screen under Robolectric. The tests check the activity start
 * chain, that plugins follow the lifecycle, that back press tells the game to exit, the home key,
 * and that a control listener claims or passes input. Messages to the game are read from
 * UnityPlayer's static sentMessages list.
 */
package com.lanralor.plugin;

import static com.lanralor.GDTestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GDActivityTest {
	@Before
	public void clear() {
		// The message list is static and shared, so each test starts with it empty.
		UnityPlayer.sentMessages.clear();
	}

	@Test
	public void splashStartsGDActivity() {
		SFSplashActivity splash = Robolectric.buildActivity(SFSplashActivity.class).setup().get();
		// Advances the looper past the splash delay, so the next activity is started.
		ShadowLooper.idleMainLooper(SFOnlineSplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GDActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Builds the game activity from the very intent the splash started.
		GDActivity activity = Robolectric.buildActivity(GDActivity.class, next).setup().get();
		assertSame(activity, GDActivity.currentActivity);
	}

	@Test
	public void lifecycleReachesPluginsAndBackPressExits() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is off first, so being on afterwards shows the plugin switched it on.
		shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
		GDActivity activity = Robolectric.buildActivity(GDActivity.class).setup().get();
		// the game pad plugin switches Bluetooth on when the activity is created
		assertTrue(adapter.isEnabled());
		activity.onBackPressed();
		// the channel has no exit screen, so the game is told to leave by itself
		assertTrue(reply("GDPluginChannel.exit", "0"));
	}

	@Test
	public void homeKeyAndControlListener() {
		GDActivity activity = Robolectric.buildActivity(GDActivity.class).setup().get();
		// Asks for the home screen, seen as a started intent with the HOME category.
		activity.CallHomeKey();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		final int[] seen = new int[1];
		activity.setControlListener(new IActivityControlListener() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				seen[0]++;
				// Returning true claims the key, so dispatchKeyEvent returns true; the motion
				// handler returns false and the activity passes that on.
				return true;
			}

			@Override
			public boolean dispatchGenericMotionEvent(MotionEvent event) {
				seen[0]++;
				return false;
			}
		});
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		assertTrue(activity.dispatchKeyEvent(key));
		assertFalse(activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));
		// With the listener removed, the last key is not counted: one key plus one motion event
		// make 2.
		activity.setControlListener(null);
		activity.dispatchKeyEvent(key);
		assertEquals(2, seen[0]);
	}
}
