/*
 * Static bridge to native code: create and destroy tell the native side the app has started or
 * ended, guarded by mThis so that repeated calls do nothing. Thin wrappers expose the private
 * native getters and the promo-code status report.
 */
package com.norrivik.engine;

public class NativeEngineCallbacks {

	private static final String TAG = "NativeEngineCallbacks";
	
	
	private static NativeEngineCallbacks mThis;
	
	private static native void onCreate();
	private static native void onDestroy();
	
	static void create() {
		if ( mThis != null ) {
			android.util.Log.d(TAG, "allready created");
			return;
		}
		
		mThis = new NativeEngineCallbacks();
		
		onCreate();
	}
	
	static void destroy() {
		if ( mThis == null ) {
			android.util.Log.d(TAG, "allready destroyed");
			return;
		}
		
		mThis = null;
		
		// mThis is cleared first, so create can run again afterward.
		onDestroy();
	}
	
	private static native String getBackupName();
	static String getGameBackupName() {
		return getBackupName();
	}
	
	private static native void onPromocodeChecked(int status);
	static void promocodeChecked(int status) {
		onPromocodeChecked(status);
	}
	
	private static native String getPromocode();
	public static String getGamePromocode() {
		return getPromocode();
	}
}
