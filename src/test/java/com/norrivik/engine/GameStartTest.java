/*
 * Starts the game the way Android would, drives the GL host through its first five frames, and
 * sends one tap to the GL view. It then prints the view tree and the engine calls recorded so far.
 * The test checks that both engine views are on screen and that the engine saw, in turn, creation,
 * init with the real screen size, rendering and the touch.
 */
package com.norrivik.engine;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the game as Android starts it, the GL host's first frames and one touch. Prints what
 * the screen holds and the engine calls. Run alone with: mvn -q test -Dtest=GameStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void startsTheGame() throws Exception {
		EngineActivity activity = Host.launch();
		int width = EngineActivity.getRealScreenWidth();
		int height = EngineActivity.getRealScreenHeight();
		Host.frames(activity, width, height, 5);

		// This takes the second child of the content frame's first child as the touch target, so
		// it depends on that nesting of the activity's layout.
		View gl = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		gl = ((android.view.ViewGroup) gl).getChildAt(1);
		long now = SystemClock.uptimeMillis();
		gl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		gl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 200, 0));
		// This waits for the GL thread's queue to drain, so any touch work posted there is
		// recorded before the log is read.
		Host.glSync(activity);

		StringBuilder screen = new StringBuilder();
		Host.printTree(activity.getWindow().getDecorView(), "", screen);
		// Reading the record also clears it, so any later read starts empty.
		List<String> calls = Host.engineCalls();
		System.out.println("Screen:\n" + screen + "Engine calls:\n  " + String.join("\n  ", calls));

		assertTrue(screen.toString().contains("EngineEditText"));
		assertTrue(screen.toString().contains("EngineGLSurfaceView"));
		assertTrue(calls.contains("onCreate()"));
		assertTrue(calls.contains("nativeInit(" + width + ", " + height + ")"));
		assertTrue(calls.contains("nativeRender()"));
		// The expected text is pointer id 0 followed by the tap's x and y, which the event gave as
		// 100 and 200.
		assertTrue(calls.contains("nativeTouchesBegin(0 100.0 200.0)"));
	}
}
