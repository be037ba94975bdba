/*
 * Stand-in for the Yodo1 game SDK's publishing service (not the SDK): it records each call
 * through android.util.Log under the tag "yodo1", and on exit the player always confirms.
 */
package com.yodo1.sdk.game;

import android.app.Activity;
import android.util.Log;

public class Yodo14GameBasic {
	public interface Yodo14GameExitListener {
		void onGameExit(boolean isExit);
	}

	private static Yodo14GameBasic instance;

	public static synchronized Yodo14GameBasic getInstance() {
		if (instance == null) {
			instance = new Yodo14GameBasic();
		}
		return instance;
	}

	public boolean isMusicAvailable() {
		Log.d("yodo1", "isMusicAvailable()");
		return true;
	}

	public String getPublishChannelName(Activity activity) {
		Log.d("yodo1", "getPublishChannelName()");
		return "";
	}

	public void onPause(Activity activity) {
		Log.d("yodo1", "onPause()");
	}

	public void onResume(Activity activity) {
		Log.d("yodo1", "onResume()");
	}

	public void destroy() {
		Log.d("yodo1", "destroy()");
	}

	public void exitGame(Activity activity, Yodo14GameExitListener listener) {
		Log.d("yodo1", "exitGame()");
		listener.onGameExit(true);
	}
}
