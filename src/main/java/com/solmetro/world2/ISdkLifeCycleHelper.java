/*
 * One SDK that follows the host activity's lifecycle. SdkLifeCycleManager creates each registered
 * implementation with its no-argument constructor and passes the host's context to every call.
 */
package com.solmetro.world2;

import android.content.Context;

public interface ISdkLifeCycleHelper {

	void onCreate(Context context);

	void onDestroy(Context context);

	void onPause(Context context);

	void onResume(Context context);

	void onStop(Context context);
}
