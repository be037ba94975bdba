package com.norrivik.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the start and the tests: what a device holds, the GL host's calls, and the
 * engine stand-in's record of calls.
 */
final class Host {

	/** What a device holds: permissions granted at install, the package's signature, media info. */
	static Application device() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.INTERNET, Manifest.permission.VIBRATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature("30820122300d06092a864886f70d") };
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Static state that outlives a test's Application
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		DatabaseHelper.getHelper(app);
		GameSound.gameSound = null;
		return app;
	}

	/** The launcher activity, started as Android starts it. */
	static EngineActivity launch() {
		device();
		return Robolectric.buildActivity(EngineActivity.class).setup().get();
	}

	static Renderer renderer(EngineActivity activity) {
		return ReflectionHelpers.getField(activity, "mRenderer");
	}

	/** The GL host: surface created, its size changed, then the given number of frames. */
	static void frames(EngineActivity activity, int width, int height, int count) throws InterruptedException {
		Renderer renderer = renderer(activity);
		activity.runOnGLThread(() -> {
			renderer.onSurfaceCreated(null, new EGLConfig() { });
			renderer.onSurfaceChanged(null, width, height);
			for (int i = 0; i < count; i++) {
				renderer.onDrawFrame(null);
			}
		});
		glSync(activity);
	}

	/** Waits until what is queued on the GL thread has run. */
	static void glSync(EngineActivity activity) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		activity.runOnGLThread(done::countDown);
		assertTrue("GL thread", done.await(10, TimeUnit.SECONDS));
	}

	/** The engine calls that the stand-in recorded, oldest first; clears the record. */
	static List<String> engineCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
			if (item.type == android.util.Log.INFO) {
				calls.add(item.msg);
			}
		}
		ShadowLog.clear();
		return calls;
	}

	static void printTree(View view, String indent, StringBuilder out) {
		out.append(indent).append(view.getClass().getSimpleName()).append(' ')
				.append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTree(group.getChildAt(i), indent + "  ", out);
			}
		}
	}
}
