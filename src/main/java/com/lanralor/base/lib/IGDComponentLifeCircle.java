/*
 * Lifecycle hooks of an SDK plugin. GDPluginService calls them by name with the arguments
 * GDGameService passes: an Object array for the create, result and permission callbacks, the bare
 * Intent or level for onNewIntent and onTrimMemory, and nothing for the rest.
 */
package com.lanralor.base.lib;

import android.content.Intent;

public interface IGDComponentLifeCircle {
	void application_onCreate(Object[] args);

	/**
	 * args[0] is the Activity and args[1] its saved state Bundle, which may be null.
	 */
	void activity_onCreate(Object[] args);

	void activity_onStart();

	void activity_onResume();

	void activity_onPause();

	void activity_onStop();

	void activity_onRestart();

	void activity_onDestroy();

	void activity_onBackPressed();

	void activity_onLowMemory();

	void activity_onNewIntent(Intent intent);

	/**
	 * args holds the request code, result code and result Intent.
	 */
	void activity_onActivityResult(Object[] args);

	/**
	 * args holds the request code, permission names and grant results.
	 */
	void activity_onRequestPermissionsResult(Object[] args);

	void activity_onTrimMemory(int level);
}
