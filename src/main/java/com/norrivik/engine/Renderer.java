/*
 * Connects a GLSurfaceView's render thread to a native engine: surface callbacks and frame draws
 * call static native methods, and touch, key, text and lifecycle events pass straight through to
 * their native counterparts. The stored screen size feeds every nativeInit call. A surface change
 * does not reinitialise at once; it raises a counter that onDrawFrame counts down, skipping
 * frames, before it reinitialises and renders again between the activity's begin and end tick
 * calls.
 */
package com.norrivik.engine;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer
{
	
	private int mScreenWidth, mScreenHeight;
	
	public void onSurfaceCreated(GL10 pGL10, EGLConfig pEGLConfig)
	{
		Log.d("engine", String.format("onSurfaceCreated(%s)", pEGLConfig.toString()));
		nativeInit(mScreenWidth, mScreenHeight);
	}

	public void onSurfaceChanged(GL10 pGL10, int pWidth, int pHeight)
	{
		Log.d("engine", String.format("onSurfaceChanged(%d, %d)", pWidth, pHeight));
		// Each surface change adds four frames of delay; from -1 after an earlier init, the
		// counter becomes 3.
		mReinit += 4;
	}

	
	public void onDrawFrame(GL10 gl)
	{
		// While positive the frame only decrements: from 3, three frames draw nothing (3 to 2, 2
		// to 1, 1 to 0), and the fourth falls through with 0.
		if (mReinit > 0)
		{
			mReinit --;
		}
		else
		{
			EngineActivity.fireBeginTick();

			// Only exactly 0 triggers init; dropping to -1 lets later frames render without
			// re-running nativeInit until another surface change adds to the counter.
			if (mReinit == 0)
			{
				mReinit --; // so it doesn't remain 0
				nativeInit(mScreenWidth, mScreenHeight);
			}

			nativeRender();

			EngineActivity.fireEndTick();
		}
	}

	/**
	 * The values stored here are the ones nativeInit receives; both stay 0 until this is called.
	 */
	public void setScreenWidthAndHeight(int pSurfaceWidth, int pSurfaceHeight)
	{
		this.mScreenWidth = pSurfaceWidth;
		this.mScreenHeight = pSurfaceHeight;
	}
	
	
	// Multitouch Support
	public void handleActionDown(int pID, float pX, float pY)
	{
		nativeTouchesBegin(pID, pX, pY);
	}
	
	public void handleActionUp(int pID, float pX, float pY)
	{
		nativeTouchesEnd(pID, pX, pY);
	}
	
	public void handleActionCancel(int[] pIDs, float[] pXs, float[] pYs)
	{
		nativeTouchesCancel(pIDs, pXs, pYs);
	}

	public void handleActionMove(int[] pIDs, float[] pXs, float[] pYs)
	{
		nativeTouchesMove(pIDs, pXs, pYs);
	}
	
	/**
	 * The event's action decides press or release, whatever the method name; other actions are
	 * ignored, and the native boolean results are discarded.
	 */
	public void handleKeyDown(int pKeyCode, KeyEvent pKeyEvent)
	{
		int action = pKeyEvent.getAction(); 
		switch (action)
		{
		case KeyEvent.ACTION_DOWN:
			nativeKeyDown(pKeyCode);
			break;
		case KeyEvent.ACTION_UP:
			nativeKeyUp(pKeyCode);
			break;
		}
	}
	
	public void handleOnPause()
	{
		nativeOnPause();
	}
	
	public void handleOnResume()
	{
		nativeOnResume();
	}
	
	public void reloadProfile()
	{
		nativeReloadProfile();
	}

	private static native void nativeInit(final int pScreenWidth, final int pScreenHeight);
	private static native void nativeRender();
	private static native void nativeTouchesBegin(final int pID, final float pX, final float pY);
	private static native void nativeTouchesEnd(final int pID, final float pX, final float pY);
	private static native void nativeTouchesMove(final int[] pIDs, final float[] pXs, final float[] pYs);
	private static native void nativeTouchesCancel(final int[] pIDs, final float[] pXs, final float[] pYs);
	private static native boolean nativeKeyDown(final int pKeyCode);
	private static native boolean nativeKeyUp(final int pKeyCode);
	private static native void nativeOnPause();
	private static native void nativeOnResume();
	private static native void nativeReloadProfile();
	
	public void handleInsertText(String text) {
       // Only one trailing newline is removed, so "ab\n\n" reaches native code as "ab\n".
       if (text.endsWith("\n")) {
    	   text = text.substring(0, text.length() - 1);
       }
       nativeInsertText(text);
    }
	
	public void handleDeleteBackward() {
       nativeDeleteBackward();
    }

    public String getContentText() {
       return nativeGetContentText();
    }
       
    private static native void nativeInsertText(String text);
    
    private static native void nativeDeleteBackward();
    
    private static native String nativeGetContentText();

	/**
	 * Frames still to skip before reinit; 0 means reinit on the next frame, and a negative value
	 * means render normally.
	 */
	private int mReinit;
}
