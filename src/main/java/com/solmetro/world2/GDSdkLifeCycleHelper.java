/*
 * Hands World2MainActivity's lifecycle to this app's SDK: each call goes on to the matching
 * GDGameService method, which passes it to the SDK's plugins. The context is the host activity.
 */
package com.solmetro.world2;

import android.app.Activity;
import android.content.Context;

import com.lanralor.base.lib.GDGameService;

import org.json.JSONException;

public class GDSdkLifeCycleHelper implements ISdkLifeCycleHelper {

	@Override
	public void onCreate(Context context) {
		try {
			GDGameService.activity_onCreate((Activity) context, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy(Context context) {
		GDGameService.activity_onDestroy();
	}

	@Override
	public void onPause(Context context) {
		GDGameService.activity_onPause();
	}

	@Override
	public void onResume(Context context) {
		GDGameService.activity_onResume();
	}

	@Override
	public void onStop(Context context) {
		GDGameService.activity_onStop();
	}
}
