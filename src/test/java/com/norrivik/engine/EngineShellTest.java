package com.norrivik.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.security.Permission;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The engine shell's screen, frames, input, lifecycle, dialogs and exit. */
@RunWith(RobolectricTestRunner.class)
public class EngineShellTest {

	private ActivityController<EngineActivity> controller;
	private EngineActivity activity;
	private EngineEditText edit;
	private EngineGLSurfaceView gl;

	@Before
	public void launch() throws Exception {
		Host.device();
		controller = Robolectric.buildActivity(EngineActivity.class).setup();
		activity = controller.get();
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		edit = (EngineEditText) frame.getChildAt(0);
		gl = (EngineGLSurfaceView) frame.getChildAt(1);
		Host.glSync(activity);
		Host.engineCalls();
	}

	@Test
	public void theScreenLogsNoPhoneIdentifiers() {
		ActivityController<EngineActivity> other = Robolectric.buildActivity(EngineActivity.class);
		TelephonyManager phone = other.get().getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("359881030314356");
		shadowOf(phone).setLine1Number("13800138000");
		shadowOf(phone).setSimSerialNumber("89860112345678901234");
		other.setup();
		assertEquals(1, ShadowLog.getLogsForTag("info******").size());
		String log = ShadowLog.getLogs().stream().map(item -> item.msg).collect(Collectors.joining("\n"));
		for (String id : new String[] { "359881030314356", "13800138000", "89860112345678901234" }) {
			assertFalse(id, log.contains(id));
		}
	}

	private void tickLog(String name) {
		android.util.Log.i("engine", name);
	}

	private final EngineActivity.ActivityTickListener ticks = new EngineActivity.ActivityTickListener() {
		public void onBeginTick() { tickLog("beginTick"); }
		public void onEndTick() { tickLog("endTick"); }
	};

	@Test
	public void framesWaitFourAfterASizeChangeThenInitAndRenderBetweenTicks() throws Exception {
		activity.addTickListener(ticks);
		Host.frames(activity, 320, 470, 6);
		assertEquals(Arrays.asList("nativeInit(320, 470)",
				"beginTick", "nativeInit(320, 470)", "nativeRender()", "endTick",
				"beginTick", "nativeRender()", "endTick"), Host.engineCalls());
	}

	@Test
	public void tickListenersRunOnceAndStopWhenRemovedAndOneThrowingSkipsTheRest() throws Exception {
		Host.frames(activity, 320, 470, 5);
		Host.engineCalls();
		activity.addTickListener(ticks);
		activity.addTickListener(ticks);
		Host.onGL(activity, r -> Host.draw(r, 1));
		assertEquals(Arrays.asList("beginTick", "nativeRender()", "endTick"), Host.engineCalls());

		activity.removeTickListener(ticks);
		EngineActivity.ActivityTickListener throwing = new EngineActivity.ActivityTickListener() {
			public void onBeginTick() { throw new IllegalStateException("listener"); }
			public void onEndTick() { tickLog("throwing.endTick"); }
		};
		activity.addTickListener(throwing);
		activity.addTickListener(ticks);
		Host.onGL(activity, r -> Host.draw(r, 1));
		assertEquals(Arrays.asList("nativeRender()", "throwing.endTick", "endTick"), Host.engineCalls());

		activity.removeTickListener(throwing);
		activity.removeTickListener(ticks);
		Host.onGL(activity, r -> Host.draw(r, 1));
		assertEquals(Arrays.asList("nativeRender()"), Host.engineCalls());
	}

	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		gl.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void touchesOfTwoPointersReachTheEngine() throws Exception {
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41);
		touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41);
		touch(MotionEvent.ACTION_CANCEL, 11, 21);
		touch(MotionEvent.ACTION_UP, 11, 21);
		Host.glSync(activity);
		assertEquals(Arrays.asList("nativeTouchesBegin(0 10.0 20.0)", "nativeTouchesBegin(1 30.0 40.0)",
				"nativeTouchesMove(0 11.0 21.0, 1 31.0 41.0)", "nativeTouchesEnd(1 31.0 41.0)",
				"nativeTouchesCancel(0 11.0 21.0)", "nativeTouchesEnd(0 11.0 21.0)"), Host.engineCalls());
	}

	@Test
	public void keysReachTheEngineAndBackInTheEditTextFocusesTheGlView() throws Exception {
		gl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		gl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Host.glSync(activity);
		assertEquals(Arrays.asList("nativeKeyDown(82)", "nativeKeyUp(82)"), Host.engineCalls());

		edit.requestFocus();
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gl.isFocused());
	}

	@Test
	public void textTypedAndDeletedReachesTheEngine() throws Exception {
		edit.append("ab");
		edit.append("c\n");
		edit.getText().delete(2, 4);
		Host.glSync(activity);
		assertEquals(Arrays.asList("nativeInsertText(ab)", "nativeInsertText(c)", "nativeDeleteBackward()",
				"nativeDeleteBackward()"), Host.engineCalls());
		assertEquals("a", Host.renderer(activity).getContentText());
	}

	@Test
	public void pauseAndResumeReachTheEngineTheSdkAndTheMusic() throws Exception {
		EngineActivity.playBGM();
		ShadowMediaPlayer player = shadowOf(GameSound.getInstance().mMediaPlayer);
		controller.pause();
		Host.glSync(activity);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		assertTrue(ShadowLog.getLogsForTag("yodo1").stream().anyMatch(l -> l.msg.equals("onPause()")));
		assertEquals(Arrays.asList("nativeOnPause()"), Host.engineCalls());

		controller.resume();
		EngineActivity.resumeMusicEvent();
		Host.glSync(activity);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(ShadowLog.getLogsForTag("yodo1").stream().anyMatch(l -> l.msg.equals("onResume()")));
		assertEquals(Arrays.asList("nativeOnResume()"), Host.engineCalls());
	}

	@Test
	public void startEmptiesTheTempFolder() throws Exception {
		java.io.File temp = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
				"temp/" + activity.getPackageName());
		temp.mkdirs();
		assertTrue(new java.io.File(temp, "old").createNewFile());
		controller.pause().stop().restart();
		assertFalse(temp.exists());
	}

	@Test
	public void exitFinishesDestroysTheSdkAndCancelsTheNotification() throws Exception {
		activity.registerNotification();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getNotification(R.string.app_name);
		assertNotNull(posted);
		assertNotNull(posted.contentIntent);

		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			EngineActivity.exit();
			assertTrue(activity.isFinishing());
			assertNull(shadowOf(nm).getNotification(R.string.app_name));
			assertTrue(ShadowLog.getLogsForTag("yodo1").stream().anyMatch(l -> l.msg.equals("destroy()")));

			// CMCC builds leave the exit to the SDK, whose player confirms
			EngineActivity second = Robolectric.buildActivity(EngineActivity.class).setup().get();
			Yodo1Pay.bVersionCMCC = true;
			EngineActivity.exit();
			assertTrue(second.isFinishing());
			assertTrue(ShadowLog.getLogsForTag("yodo1").stream().anyMatch(l -> l.msg.equals("exitGame()")));
		} finally {
			Yodo1Pay.bVersionCMCC = false;
			System.setSecurityManager(null);
		}
	}

	@Test
	public void showMessageExAddsTheCancelButtonOnlyWithItsListener() {
		DialogInterface.OnClickListener ok = (d, w) -> { };
		activity.showMessageEx("one", ok, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		activity.showMessageEx("two", ok, ok, null);
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void waitScreenCoversAndDisablesTheGlViewUntilHidden() {
		ViewGroup frame = (ViewGroup) gl.getParent();
		activity.showWaitScreen(true);
		assertEquals(3, frame.getChildCount());
		assertFalse(gl.isEnabled());
		activity.showWaitScreen(false);
		assertEquals(2, frame.getChildCount());
		assertTrue(gl.isEnabled());
	}

	@Test
	public void showDialogShowsTheAboutText() throws Exception {
		EngineActivity.showDialog();
		Dialog dialog = Host.awaitDialog(null);
		assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.about_tx_content_5)));
		Host.dismiss(dialog);
	}

	@Test
	public void openUrlAddsHttp() {
		EngineActivity.openUrl("www.example.com/games");
		assertEquals("http://www.example.com/games",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		EngineActivity.openUrl("https://example.com");
		assertEquals("https://example.com", shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	@Test
	public void theEngineIsCreatedAndDestroyedOnceAndAnswersTheShell() {
		EngineApp app = EngineApp.getApp();
		assertEquals("1.0", EngineApp.getAppVersion());
		assertNotNull(EngineApp.getAssetManager());
		assertEquals(app.getApplicationInfo().sourceDir, EngineApp.getApkFilePath());
		NativeEngineCallbacks.create();
		assertEquals("profile", NativeEngineCallbacks.getGameBackupName());
		NativeEngineCallbacks.promocodeChecked(2);
		app.onTerminate();
		app.onTerminate();
		assertEquals(Arrays.asList("getBackupName()", "onPromocodeChecked(2)", "onDestroy()"), Host.engineCalls());

		// not a debuggable build: the shell's own Log writes nothing
		Log.d("shell", "hidden");
		Error.processException("shell", new IllegalStateException("shown"));
		assertEquals(1, ShadowLog.getLogsForTag("shell").size());
		assertTrue(ShadowLog.getLogsForTag("shell").get(0).msg.contains("IllegalStateException: shown"));
	}

	@Test
	@Config(qualifiers = "zh-rCN-w480dp-h800dp")
	public void zhCnIsZhHansAndTheScreenSizeIsTheDisplays() {
		assertEquals("zh-hans", EngineApp.getCurrentLanguage());
		assertEquals("zh-hans", EngineActivity.getCurrentLanguage());
		assertEquals(480, EngineActivity.getRealScreenWidth());
		assertEquals(800, EngineActivity.getRealScreenHeight());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void zhTwStaysZh() {
		assertEquals("zh", EngineApp.getCurrentLanguage());
		assertEquals("zh", EngineActivity.getCurrentLanguage());
	}
}
