/*
 * Turns events from a game pad into Unity messages sent to the object "Main". On create it keeps
 * the activity as its context and switches Bluetooth on if it is off. On resume it registers
 * itself with PadServiceBinder as the listener, and on pause it removes itself, so pad events
 * arrive only between those two calls. Key presses and releases become OnKeyDown and OnKeyUp
 * carrying a button id string. Stick movement becomes a small JSON string of both axes. The other
 * lifecycle hooks and pad callbacks do nothing.
 */
package com.lanralor.plugin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.lanralor.base.lib.IGDComponentLifeCircle;
import com.obvotor.pad.ControllerListener;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadSensorEvent;
import com.obvotor.pad.PadServiceBinder;
import com.obvotor.pad.PadStateEvent;
import com.unity3d.player.UnityPlayer;

public class GDPluginGamePad implements ControllerListener, IGDComponentLifeCircle {
	private BluetoothAdapter mBluetoothAdapter = null;
	private Context mContext;
	private static final String TAG = GDPluginGamePad.class.getSimpleName();

	// 这里可以根据游戏需要 自定义这些事件参数
	String ButtonA = "1";
	String ButtonB = "2";
	String ButtonX = "3";
	String ButtonY = "4";
	String LeftShoulder = "5";
	String RightShoulder = "6";
	String LeftTrigger = "7";
	String RightTrigger = "8";
	String ButtonBack = "9";
	String ButtonStart = "10";
	String ButtonLeftThumb = "11";
	String ButtonRightThumb = "12";
	String DpadLeft = "13";
	String DpadRight = "14";
	String DpadUp = "15";
	String DpadDown = "16";
	String LeftThumbStick = "17";
	String RightThumbStick= "18";

	@Override
	public void activity_onActivityResult(Object[] args) {
	}

	@Override
	public void activity_onBackPressed() {
	}

	@Override
	public void activity_onCreate(Object[] args) {
		// args[0] must be an Activity or the cast throws; it becomes mContext, which onResume and
		// onPause pass to PadServiceBinder.
		Activity activity = (Activity) args[0];
        mContext = activity;
		// getDefaultAdapter returns null on a device without Bluetooth, so the adapter is checked
		// for null before use.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// the pad connects over Bluetooth, so switch it on if it is off
		if (mBluetoothAdapter != null &&
				mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			// enable() only starts switching the adapter on; it may still be off when this call
			// returns.
			mBluetoothAdapter.enable();
		}
	}

	@Override
	public void activity_onDestroy() {
	}

	@Override
	public void activity_onLowMemory() {
	}

	@Override
	public void activity_onNewIntent(Intent intent) {
	}

	@Override
	public void activity_onPause() {
		Log.i(TAG, "GamePad onPause(Context"+ mContext+ ")");
		try
		{
			// Any exception here is swallowed without logging, while onResume prints its
			// exceptions.
			PadServiceBinder.getInstance(mContext).removeListener();
		}
		catch( Exception e )
		{
		}
	}

	@Override
	public void activity_onRequestPermissionsResult(Object[] args) {
	}

	@Override
	public void activity_onRestart() {
	}

	@Override
	public void activity_onResume() {
		try
		{
			// A new Handler is made on each resume, tied to the looper of the thread that calls
			// onResume; the pad callbacks below are delivered through it.
			PadServiceBinder.getInstance(mContext).setListener(this, new Handler());
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public void activity_onStart() {
	}

	@Override
	public void activity_onStop() {
	}

	@Override
	public void activity_onTrimMemory(int level) {
	}

	@Override
	public final void application_onCreate(Object[] args) {
	}

	@Override
	public void onKeyDown(int keyCode, PadKeyEvent padKeyEvent) {
		// Keys not listed here, such as the thumb buttons and SELECT, are ignored. KEYCODE_BACK
		// maps to ButtonBack, so the pad's back key reaches the game as id "9".
		switch( keyCode)
		{
			case KeyEvent.KEYCODE_BUTTON_A:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonA);
				break;				
			case KeyEvent.KEYCODE_BUTTON_B:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonB);
                break;            
            case KeyEvent.KEYCODE_BUTTON_X:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonX);
				break;				
			case KeyEvent.KEYCODE_BUTTON_Y:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonY);
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", LeftShoulder);
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", RightShoulder);
				break;
			case KeyEvent.KEYCODE_BUTTON_L2:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", LeftTrigger);
				break;
			case KeyEvent.KEYCODE_BUTTON_R2:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", RightTrigger);
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonStart);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", DpadLeft);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", DpadRight);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				Log.d("WELRITEC", "按下 上");
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", DpadUp);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				Log.d("WELRITEC", "按下 下");
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", DpadDown);
				break;
			case KeyEvent.KEYCODE_BACK:
				UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonBack);
				break;	
		}
	}

	@Override
	public void onKeyPressure(int keyCode, float pressure, PadKeyEvent event) {
	}

	@Override
	public void onKeyUp(int keyCode, PadKeyEvent event) {
		// Uses the same key-to-id mapping as onKeyDown but sends OnKeyUp, so the game can pair
		// each press with its release.
		Log.i(TAG, "onKeyUp, keyCode=" + keyCode+ ", padKeyEvent=" + event);
		switch( keyCode)
		{
			case KeyEvent.KEYCODE_BUTTON_A:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonA);
				break;				
			case KeyEvent.KEYCODE_BUTTON_B:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonB);
                break;            
            case KeyEvent.KEYCODE_BUTTON_X:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonX);
				break;				
			case KeyEvent.KEYCODE_BUTTON_Y:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonY);
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", LeftShoulder);
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", RightShoulder);
				break;
			case KeyEvent.KEYCODE_BUTTON_L2:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", LeftTrigger);
				break;
			case KeyEvent.KEYCODE_BUTTON_R2:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", RightTrigger);
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonStart);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", DpadLeft);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", DpadRight);
				break;				
			case KeyEvent.KEYCODE_DPAD_UP:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", DpadUp);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				UnityPlayer.UnitySendMessage("Main", "OnKeyUp", DpadDown);
				break;
			case KeyEvent.KEYCODE_BACK:
			UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonBack);
				break;	
		}
	}

	@Override
	public void onLeftStick(float xAxis, float yAxis, PadMotionEvent event) {
		Log.i(TAG, "onLeftStick");
		// The axes are joined as Java float text, e.g. x 0.5 and y -1.0 give
		// {"xAxis":0.5,"yAxis":-1.0}. A message is sent for every stick event, with no threshold
		// on small movements.
		UnityPlayer.UnitySendMessage("Main", "OnLeftThumbStick", "{\"xAxis\":"+ xAxis + ",\"yAxis\":"+ yAxis +"}");
	}

	@Override
	public void onRightStick(float xAxis, float yAxis, PadMotionEvent event) {
		Log.i(TAG, "onRightStick");
		// Uses the same format as the left stick, but the message goes to OnRightThumbStick.
		UnityPlayer.UnitySendMessage("Main", "OnRightThumbStick", "{\"xAxis\":"+ xAxis + ",\"yAxis\":"+ yAxis +"}");
	}

	@Override
	public void onSensorEvent(PadSensorEvent event) {
	}

	@Override
	public void onStateEvent(PadStateEvent event) {
	}
}
