/*
 * Looks up resource IDs by name at run time in the host app's package. init stores the Resources
 * and package name statically. The nested style and layout classes resolve their IDs in static
 * initializers when first accessed, so init must run before that, and those IDs stay fixed
 * afterwards. GetStyleable reads a field of the app's R.styleable class by reflection.
 */
package com.lanralor.core.http;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class GDHttpResourceID {
	private static Resources mResources;
	private static String mPackageName;
	/**
	 * Both values are kept statically and shared by every caller; a later call replaces them.
	 */
	public static void init(Context applicationContext) {
		mResources = applicationContext.getResources();
		mPackageName = applicationContext.getPackageName();
	}
	public static String getPackageName() {
		return mPackageName;
	}
	
	public static Resources getResources() {
		return mResources;
	}
	
    public static final class style {
        /**
         * getIdentifier returns 0 when no resource of that name and type exists in the package.
         */
        public static int LodingDialog =
        		getResources().getIdentifier("LodingDialog", "style", getPackageName());
        public static int AppBaseTheme =
        		getResources().getIdentifier("AppBaseTheme", "style", getPackageName());
        public static int AppTheme =
        		getResources().getIdentifier("AppTheme", "style", getPackageName());
    }
    public static final class attr {
    }
    public static final class layout {
    	public static int layout_progressbar =
        		getResources().getIdentifier("layout_progressbar", "layout", getPackageName());
    }
    
    /**
     * Loads the class named package plus ".R", finds its nested class with simple name styleable,
     * and returns the static field whose name matches. It returns null if that class, nested class
     * or field is not found.
     */
    public static Object GetStyleable(String styleableName){
    	Object value = null;
        try {
            Class<?>[] classes = Class.forName(getPackageName()+".R").getDeclaredClasses();
            for (Class<?> nestedClass : classes) {
                if (nestedClass.getSimpleName().equals("styleable")) {
                	Field[] styleableFields = nestedClass.getDeclaredFields();
                    for (Field styleableField : styleableFields) {
                        if (styleableField.getName().equals(styleableName)) {
                            try {
                                value = styleableField.get(null);
                                break;
                            } catch (IllegalArgumentException | IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The outer loop stops after the styleable class, whether or not the field was
                    // found.
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
   
}
