/*
 * The app's Application: keeps itself in Instance and hands its creation to the SDK plugins.
 */
package com.lanralor.plugin;

import android.app.Application;

import com.lanralor.base.lib.GDGameService;

public class GDApplication extends Application {
	/**
	 * Set in onCreate; null until the application has been created.
	 */
	public static GDApplication Instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Instance = this;
		GDGameService.application_onCreate(this);
	}
}
