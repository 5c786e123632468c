/*
 * Keeps one process-wide set of helper objects that follow the host's lifecycle. Class names are
 * queued with addSdkHelperClazz, and the first getInstance call creates each one by reflection
 * with its no-argument constructor; names added after that point are never loaded. Each lifecycle
 * method then passes the stored context to every helper, in the order the names were registered.
 */
package com.solmetro.world2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SdkLifeCycleManager {

	/**
	 * Holds only helpers whose class loaded and cast. A name that fails is printed and skipped, so
	 * this list can be shorter than clazzNameList.
	 */
	private List<ISdkLifeCycleHelper> sdkHelperList;

	private static List<String> clazzNameList = new ArrayList<String>();
	private static Context sContext;
	private static SdkLifeCycleManager sInstance;
	
	private SdkLifeCycleManager(Context context) {

		sdkHelperList = new ArrayList<ISdkLifeCycleHelper>();
		// The constructor runs only once; each getInstance call then stores its context, so the
		// lifecycle calls pass on the latest one.
		sContext = context;
		
		for (String name : clazzNameList) {
			try {
				Log.i("SdkLifeCycleManager","SdkLifeCycleManager, " + name);
				sdkHelperList.add((ISdkLifeCycleHelper) Class.forName(name).newInstance());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
               e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static void addSdkHelperClazz(String clazzName) {
		clazzNameList.add(clazzName);
	}
	
	public static SdkLifeCycleManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SdkLifeCycleManager(context);
		}
		sContext = context;
		return sInstance;
	}
	
	public void onCreate() {
		
		for(ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onCreate(sContext);
		}

	}

	public void onDestroy() {
		
		for(ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onDestroy(sContext);
		}

	}
	
	public void onPause() {
		
		for(ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onPause(sContext);
		}

	}

	public void onResume() {
		
		for(ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onResume(sContext);
		}

	}

	public void onStop() {
		
		for(ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onStop(sContext);
		}
		
	}
}
