/*
 * Wraps android.util.Log so that each call writes only while isDebug is true.
 */
package com.norrivik.engine;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Log {
	/**
	 * Computed once, when the class is initialized: true only if the app already exists and is
	 * built debuggable; otherwise logging stays off unless the field is reassigned.
	 */
	public static boolean isDebug = EngineApp.getApp() != null && (EngineApp.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	
    public static void d(String c, String m) {
    	if(isDebug)
    		android.util.Log.d(c,m);
    }
    
    public static void e(String c, String m) {
    	if(isDebug)
    		android.util.Log.e(c,m);
    }
    
    public static void w(String c, String m) {
    	if(isDebug)
    		android.util.Log.w(c,m);
    }
    
    public static void e(String c, String m, PackageManager.NameNotFoundException e) {
    	if(isDebug)
    		android.util.Log.e(c,m,e);
    }
    
    public static void v(String c, String m) {
    	if(isDebug)
    		android.util.Log.v(c,m);
    }
}
