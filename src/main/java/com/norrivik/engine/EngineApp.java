/*
 * Application subclass that, on process start, stores itself in a static field, derives a language
 * code from the device locale, loads the native libraries listed in the nativeLibs array resource,
 * opens the database helper and then signals native code through NativeEngineCallbacks. Its static
 * helpers read the stored instance to return the asset manager, APK path and version name, and
 * return null or an empty string when there is no instance or a lookup fails.
 */
package com.norrivik.engine;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

public class EngineApp extends Application 
{
	private static EngineApp instance;
	
	public static EngineApp getApp()
	{
		return instance;
	}

	// Language code of the device locale; "zh-hans" for the "zh_CN" locale
	private String mLanguage;
	public static String getCurrentLanguage(){
		return getApp() != null ? getApp().mLanguage : null;
	}
	
	@Override
	public void onCreate()
	{
		// Set before the first Log call, because Log reads getApp() only once, when its class is
		// first initialized, to decide whether it logs at all.
		instance = this;
		
		super.onCreate();

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();

        mLanguage = config.locale.getLanguage();
        Log.d("engine","Language:" + mLanguage + "  " + config.locale.getISO3Language()); 
        
        Log.d("engine","Country:" + config.locale.getISO3Country() + "  " + config.locale.getCountry()); 
        
        // Convert "zh_CN" to "zh-hans"
        if (mLanguage.equalsIgnoreCase("zh")) {
            if (config.locale.getCountry().equalsIgnoreCase("cn")) {
                mLanguage = "zh-hans";
            }
        }
		
		String[] engineLibs = resources.getStringArray(R.array.nativeLibs);
		// Libraries load in array order and must all be loaded before
		// NativeEngineCallbacks.create() calls into native code.
		for (String lib : engineLibs) {
			Log.d("java","load lib " + lib);
			System.loadLibrary(lib);
		}
		
		DatabaseHelper.getHelper(getApplicationContext());
		
		NativeEngineCallbacks.create();
	}
	
	@Override
	public void onTerminate()
	{
		NativeEngineCallbacks.destroy();
		super.onTerminate();
	}
	
	// Returns application`s AssetManager
	public static AssetManager getAssetManager()
	{
		try {
			EngineApp app = getApp();
			if (app != null) {
				return app.getAssets();
			}
		} catch (Exception e) {
			Error.processException(e);
		}
		
		return null;
	}
	
	public static String getApkFilePath()
	{
		try {
			EngineApp me = getApp();
			PackageManager pm = me.getPackageManager();
			String myPackage = me.getPackageName();
			
			// Scans the installed applications for this package and returns its sourceDir, the
			// installed APK path; it returns null if none matches or the lookup throws.
			for (ApplicationInfo app : pm.getInstalledApplications(0)) {
				if (app.packageName.equals(myPackage) == false)
					continue;
				return app.sourceDir;
			}
		} catch (Exception e) {
			Error.processException(e);
		}
		
		return null;
	}
	
	public static String getAppVersion() {
		if (instance == null) {
			return "";
		} else {
		    try {
		        PackageManager packageManager = instance.getPackageManager();
		        String packageName = instance.getPackageName();
		        PackageInfo info = packageManager.getPackageInfo(packageName, 0);
		        return info.versionName;
		    } catch (PackageManager.NameNotFoundException e) {
		    	Log.e("engine", "Package name not found", e);
		    	
		        return "";
		    }
		}
	}
}
