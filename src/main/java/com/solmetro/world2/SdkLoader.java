/*
 * Registers the class names of the lifecycle helpers with SdkLifeCycleManager. It has to run
 * before the manager's first getInstance call, which is the only time helpers are created.
 */
package com.solmetro.world2;

public class SdkLoader {

	public static void OnLoad() {
		SdkLifeCycleManager.addSdkHelperClazz(GDSdkLifeCycleHelper.class.getName());
	}
}
