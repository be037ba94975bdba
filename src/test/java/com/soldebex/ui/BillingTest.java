/*
 * Drives MultiModePay.sms as a game does, with a ready SIM, SMS permissions and no active network,
 * and records each callback in results. The confirmation dialog (landscape or portrait) reports
 * CANCEL, OTHERPAY or a press of the confirm button. On confirm, ButtonCLick decides through
 * setEnableSend whether one encrypted SMS goes out. That SMS's sent intent then turns into SUCCESS
 * or FAILD, or into TIMEOUT if no result arrives before TimeoutTask.TIMEOUT_MILLIS. Further tests
 * cover checkStatus, the SDK log file that is rewritten on the tenth use, broadcasts from
 * MyHandler, and log uploads to a local HTTP server.
 */
package com.soldebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Message;

import com.ixrivik.MultimodeBilling.tools.MyApplication;
import com.norrivik.engine.Host;
import com.ixrivik.MultimodeBilling.tools.MyHandler;
import com.ixrivik.multimode_billig.log.LogNet;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The SMS billing library as a game calls it, on a device that is offline. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	private Activity activity;
	/**
	 * Each callback is appended in order as "result <status>" or "button <flag>", so a test can
	 * compare the whole sequence.
	 */
	private final List<String> results = new ArrayList<String>();
	/**
	 * The button callback passes this to setEnableSend, which lets a test refuse the send after
	 * the player confirms.
	 */
	private boolean enable = true;

	private final MultiModePay.SMSCallBack callback = new MultiModePay.SMSCallBack() {
		public void SmsResult(int status, String msg) {
			results.add("result " + status);
		}

		public void ButtonCLick(int buttonFlag) {
			results.add("button " + buttonFlag);
			MultiModePay.getInstance().setEnableSend(enable);
		}
	};

	@Before
	public void device() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_NETWORK_STATE);
		// Each test starts with a ready SIM whose subscriber id starts 46001. A test that changes
		// it sets it back, because the tests after it rely on it.
		sim("460011234567890");
		// With no active network the device is offline for the whole test.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Turning other payments off hides the CALL button by default.
		MultiModePay.getInstance().setSupportOtherPay(false);
		// Clears the last sent SMS, so sent() gives null unless this test sent one.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	private void sim(String imsi) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
	}

	private Dialog pay() {
		return pay("order-1");
	}

	private Dialog pay(String order) {
		MultiModePay.getInstance().sms(activity, "P001", "2", "金币", "金币礼包", "1000金币", order, callback);
		// The dialog is shown through the main looper, so it is idled before the latest dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Idling runs whatever the click posted, so the callbacks are in results on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowSmsManager.TextSmsParams sent() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void landscapeAndPortraitDialogsShowTheProductAndAnswerTheirButtons() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Dialog landscape = pay();
		// The requested orientation picks the dialog class: landscape gives SmsEnsureOneDialog and
		// portrait gives PSmsEnsureOneDialog.
		assertEquals(SmsEnsureOneDialog.class, landscape.getClass());
		String shown = Host.texts(landscape.getWindow().getDecorView());
		// The price "2" is shown as "2元".
		assertTrue(shown, shown.contains("金币礼包") && shown.contains("1000金币") && shown.contains("2元"));
		assertNull(landscape.findViewById(IDialogConstant.CALL));
		click(landscape, IDialogConstant.CLOSE);
		assertFalse(landscape.isShowing());
		assertEquals(Arrays.asList("result " + MultiModePay.CANCEL), results);

		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		MultiModePay.getInstance().setSupportOtherPay(true);
		Dialog portrait = pay();
		assertEquals(PSmsEnsureOneDialog.class, portrait.getClass());
		assertTrue(portrait.findViewById(IDialogConstant.CALL).isShown());
		click(portrait, IDialogConstant.CALL);
		// After OTHERPAY a new sms call shows a fresh dialog, and closing it adds a second CANCEL.
		click(pay(), IDialogConstant.CLOSE);
		assertEquals(Arrays.asList("result " + MultiModePay.CANCEL, "result " + MultiModePay.OTHERPAY,
				"result " + MultiModePay.CANCEL), results);
	}

	@Test
	public void confirmedSendIsOneEncryptedSmsAndItsResultReachesTheCaller() throws Exception {
		click(pay(), IDialogConstant.CONFIRM);
		// After confirming, a progress dialog stays up until the SMS result comes back.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowSmsManager.TextSmsParams sms = sent();
		assertEquals("10600000000", sms.getDestinationAddress());
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// The key is the UTF-8 bytes of that string, zero-padded or cut to the 24 bytes DESede
		// takes. The SMS text is this cipher text, Base64-encoded.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
				Arrays.copyOf("KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 24), "DESede"));
		String body = new String(cipher.doFinal(Base64.getDecoder().decode(sms.getText())), StandardCharsets.UTF_8);
		assertTrue(body, body.startsWith("MM0120000001P0010000000001"));
		// The body carries the SIM's subscriber id, preceded by "105".
		assertTrue(body, body.contains("105460011234567890"));

		// Firing the sent intent with RESULT_OK is what the SMS system does on success. This gives
		// SUCCESS after the confirm button's "button 1" and closes the progress dialog.
		sms.getSentIntent().send(activity, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("button 1", "result " + MultiModePay.SUCCESS), results);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anErrorResultFailsAndNoResultTimesOutOnce() throws Exception {
		click(pay(), IDialogConstant.CONFIRM);
		sent().getSentIntent().send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("button 1", "result " + MultiModePay.FAILD), results);

		results.clear();
		click(pay(), IDialogConstant.CONFIRM);
		// One second before the timeout, no result has been reported yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimeoutTask.TIMEOUT_MILLIS - 1000));
		assertEquals(Arrays.asList("button 1"), results);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// This OK arrives after the timeout has already fired, so it adds nothing: the only result
		// is one TIMEOUT.
		sent().getSentIntent().send(activity, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("button 1", "result " + MultiModePay.TIMEOUT), results);
	}

	@Test
	public void notUnicomOrNotEnabledFailsWithoutAnSms() {
		// A subscriber id starting 46002 fails at once, with no SMS sent.
		sim("460021234567890");
		click(pay(), IDialogConstant.CONFIRM);
		assertEquals(Arrays.asList("button 1", "result " + MultiModePay.FAILD), results);

		results.clear();
		sim("460011234567890");
		enable = false;
		// The button callback now calls setEnableSend(false), which gives FAILD and the quota
		// toast.
		click(pay(), IDialogConstant.CONFIRM);
		assertEquals(Arrays.asList("button 1", "result " + MultiModePay.FAILD), results);
		assertEquals(Constant.SMS_FAIL_QUOTA, ShadowToast.getTextOfLatestToast());
		// Neither failed case sent an SMS, since the last one was cleared before the test.
		assertNull(sent());
	}

	@Test
	public void checkStatusNeedsTheMetaDataTheFidAndTheImsi() {
		MultiModePay pay = MultiModePay.getInstance();
		// The pay() call sets up the context and configuration that checkStatus reads, including
		// the app id and fid from the meta-data.
		pay();
		assertTrue(pay.checkStatus());
		assertEquals("10000001", MultimodeConfig.getAppId());
		assertEquals("0000000001", MultimodeConfig.getFidsms());

		// A missing subscriber id makes checkStatus false.
		sim(null);
		assertFalse(pay.checkStatus());
		sim("460011234567890");

		// A context whose assets throw makes checkStatus return false rather than pass the
		// exception on.
		ReflectionHelpers.setField(pay, "context", new ContextWrapper(activity) {
			@Override
			public AssetManager getAssets() {
				throw new IllegalStateException("no assets");
			}
		});
		assertFalse(pay.checkStatus());

		// Paying again puts back the real context before the cpId meta-data is removed.
		pay();
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.remove("cpId");
		assertFalse(pay.checkStatus());
	}

	@Test
	public void theLogStartsAgainAtTheTenthUse() throws Exception {
		for (int i = 1; i <= 9; i++) {
			// Each use appends a line to the log and adds one to the use count.
			pay("order-" + i).dismiss();
		}
		File log = new File(LogUtils.GetTotalFilePath("smsSdkLog.txt"));
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("[order-9|"));
		assertEquals(9, LogUtils.getCounts(activity));
		// This is the update flag that the tenth use clears.
		LogUtils.setUpdateLog(activity, true);

		// On the tenth use the log starts over: it holds only the new line, the count is 0 and the
		// update flag is cleared.
		pay("order-10");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("[order-10|0000000001|10000001|20000001]"));
		assertFalse(text.contains("[order-9|"));
		assertEquals(0, LogUtils.getCounts(activity));
		assertFalse(LogUtils.getUpdateLog(activity));
	}

	@Test
	public void myHandlerBroadcastsTheTextOfTheCode() {
		// This fills MultimodeConfig.map, from which the handler takes each code's text.
		MultimodeConfig.initMessage();
		MyHandler handler = new MyHandler(activity);
		handler.handleMessage(Message.obtain(handler, 305));
		// A code with no text in the map broadcasts "未知错误".
		handler.handleMessage(Message.obtain(handler, 999));
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The two messages gave the last two broadcasts, in order.
		Intent listed = sent.get(sent.size() - 2);
		assertEquals(MyApplication.REQUEST_CHECK_ERROR, listed.getAction());
		assertEquals(MultimodeConfig.map.get(305), listed.getStringExtra(MyApplication.REQUEST_ERRORMSG));
		assertEquals("未知错误", sent.get(sent.size() - 1).getStringExtra(MyApplication.REQUEST_ERRORMSG));
	}

	@Test
	public void uploadsPostToTheServerAndClearTheirFlagsOnlyOnSuccess() throws Exception {
		BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
		// A one-element array lets the handler read a status that the test changes later.
		int[] status = { 500 };
		// Port 0 lets the system pick a free port, which the URL then reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(status[0], -1);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
			LogNet.initParams(activity);
			LogUtils.myLog_i("upload me", "sdkpay", "smsSdkLog");
			LogUtils.setUpdateLog(activity, true);
			String path = LogUtils.GetTotalFilePath("smsSdkLog.txt");

			LogNet.getInstance().UpdateHttpLog(url, path, activity);
			String body = bodies.poll(10, TimeUnit.SECONDS);
			// The upload runs on another thread, hence the poll. The body is form-encoded, so the
			// space in "upload me" arrives as "+".
			assertTrue(body, body.contains("imsi=460011234567890") && body.contains("upload+me"));
			Thread.sleep(200);
			// After the 500 response the update flag is still set.
			assertTrue(LogUtils.getUpdateLog(activity));

			status[0] = 200;
			LogNet.getInstance().UpdateHttpLog(url, path, activity);
			LogNet.getInstance().UpdateHttpMessage(url, "hello", activity);
			assertTrue(bodies.poll(10, TimeUnit.SECONDS) != null && bodies.poll(10, TimeUnit.SECONDS) != null);
			// With status 200, the two uploads clear the update flag and the first-use flag on
			// their own threads, so this polls for up to 100 × 20 ms = 2 s.
			for (int i = 0; i < 100 && (LogUtils.getUpdateLog(activity) || LogUtils.getFirstUseSdk(activity)); i++) {
				Thread.sleep(20);
			}
			assertFalse(LogUtils.getUpdateLog(activity));
			assertFalse(LogUtils.getFirstUseSdk(activity));
		} finally {
			// The server is stopped even when an assertion fails, so its port is released.
			server.stop(0);
		}
	}
}
