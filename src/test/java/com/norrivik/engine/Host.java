package com.norrivik.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.microedition.khronos.egl.EGLConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the start and the tests: what a device holds, the GL host's calls, and the
 * engine stand-in's record of calls.
 */
public final class Host {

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
		onGL(activity, renderer -> {
			renderer.onSurfaceCreated(null, new EGLConfig() { });
			renderer.onSurfaceChanged(null, width, height);
			draw(renderer, count);
		});
	}

	static void draw(Renderer renderer, int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(null);
		}
	}

	/** Runs work with the renderer on the GL thread, as the GL host calls it, and waits for it. */
	static void onGL(EngineActivity activity, Consumer<Renderer> work) throws InterruptedException {
		Renderer renderer = renderer(activity);
		activity.runOnGLThread(() -> work.accept(renderer));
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
		List<String> calls = recordedEngineCalls();
		ShadowLog.clear();
		return calls;
	}

	/** The engine calls that the stand-in recorded, oldest first; the record stays. */
	static List<String> recordedEngineCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
			if (item.type == android.util.Log.INFO) {
				calls.add(item.msg);
			}
		}
		return calls;
	}

	/**
	 * Waits for a dialog other than the given one to show, as one shown from another thread, and
	 * for that thread to be done setting it up.
	 */
	static Dialog awaitDialog(Dialog previous) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Its decor view's handler, once attached, runs on the dialog's own looper
			Handler handler = dialog != null && dialog != previous && dialog.isShowing()
					? dialog.getWindow().getDecorView().getHandler() : null;
			if (handler != null) {
				CountDownLatch ready = new CountDownLatch(1);
				handler.post(ready::countDown);
				assertTrue("dialog's thread", ready.await(10, TimeUnit.SECONDS));
				return dialog;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no dialog shown");
	}

	/**
	 * Closes a dialog that another thread shows and waits until it is gone, so that its thread,
	 * still looping, lays out nothing once the test's display is reset.
	 */
	static void dismiss(Dialog dialog) throws InterruptedException {
		dialog.dismiss();
		for (int i = 0; i < 500 && dialog.isShowing(); i++) {
			Thread.sleep(10);
		}
		assertTrue("dialog still showing", !dialog.isShowing());
	}

	/** The text of every TextView under the view, one a line. */
	public static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/**
	 * The engine calls that come in, from another thread, until there are the given number. The
	 * record is cleared only once they are all in: one logged between a read and the clear is lost.
	 */
	static List<String> awaitEngineCalls(int count) throws InterruptedException {
		for (int i = 0; i < 500 && recordedEngineCalls().size() < count; i++) {
			Thread.sleep(10);
		}
		return engineCalls();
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
