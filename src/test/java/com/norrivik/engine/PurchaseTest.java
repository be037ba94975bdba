/*
 * Drives the static purchase entry points of Yodo1Pay and reads back the engine callbacks that
 * each one triggers. Yodo14GameSmsPay answers unpaid until markPaid names the product. Three
 * static flags change the route: autoReg, bVersionTVGAME, which routes to the TV fee call logged
 * under "tvfee", and myNotice, which asks first in a dialog shown from another thread. The tests
 * also cover the more-games link and the toast that a payment result shows.
 */
package com.norrivik.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.yodo1.sdk.game.Yodo14GameSmsPay;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Purchases through the Yodo1 SDK stand-in, which answers unpaid unless a product is marked paid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private EngineActivity activity;

	@Before
	public void launch() {
		// Clears the SDK singleton so that products marked paid in one test are not still marked
		// in the next.
		ReflectionHelpers.setStaticField(Yodo14GameSmsPay.class, "instance", null);
		activity = Host.launch();
		// Throws away the calls logged during launch, so each test's first read holds only its own
		// calls.
		Host.engineCalls();
	}

	/**
	 * These static flags outlive the test, so any test that sets them would change the route of
	 * every later test.
	 */
	@After
	public void plain() {
		Yodo1Pay.myNotice = false;
		Yodo1Pay.autoReg = false;
		Yodo1Pay.bVersionTVGAME = false;
	}

	@Test
	public void unpaidPurchasesFailAndPaidOnesAreDone() {
		Yodo1Pay.gamePaySuitTower(0);
		Yodo1Pay.gamePaySuitSupplies();
		Yodo1Pay.gamePayStars();
		Yodo1Pay.registGame();
		// Registration still counts as not done (0) because each of the four calls failed.
		assertEquals(0, Yodo1Pay.isRegistGame());
		assertEquals(Arrays.asList("faildRegistGame()", "faildRegistGame()", "faildRegistGame()",
				"faildRegistGame()"), Host.engineCalls());

		for (String product : new String[] { "product_suit_tower2", "product_suit_supplies", "product_stars",
				"product_unlock" }) {
			Yodo14GameSmsPay.getInstance().markPaid(product);
		}
		// Index 2 is why product_suit_tower2 is the tower product marked paid above.
		Yodo1Pay.gamePaySuitTower(2);
		Yodo1Pay.gamePaySuitSupplies();
		Yodo1Pay.gamePayStars();
		Yodo1Pay.registGame();
		assertEquals(1, Yodo1Pay.isRegistGame());
		assertEquals(Arrays.asList("doneBuySuitTower()", "doneBuySuitSupplies()", "doneBuyStars()",
				"doneRegistGame()"), Host.engineCalls());
	}

	@Test
	public void registrationIsDoneWithAutoRegAndGoesToTheTvFeeOnTvBuilds() throws Exception {
		// With autoReg set, registration is reported done without any paid product.
		Yodo1Pay.autoReg = true;
		Yodo1Pay.registGame();
		assertEquals(Arrays.asList("doneRegistGame()"), Host.engineCalls());

		Yodo1Pay.autoReg = false;
		Yodo1Pay.bVersionTVGAME = true;
		Yodo1Pay.registGame();
		List<ShadowLog.LogItem> fee = ShadowLog.getLogsForTag("tvfee");
		// The fee call shows up in the log later than registGame returns, so this polls for up to
		// 200 × 10 ms = 2 s.
		for (int i = 0; i < 200 && fee.isEmpty(); i++) {
			Thread.sleep(10);
			fee = ShadowLog.getLogsForTag("tvfee");
		}
		assertEquals("pay(YOUR_FEE_ID_1, 塔防游戏, YOUR_FEE_ID_2, 10, YOUR_FEE_ID_3, 正版激活)", fee.get(0).msg);
		// Nothing reaches the engine on the TV route, because the fee call only logs.
		assertEquals(Arrays.asList(), Host.engineCalls());
	}

	@Test
	public void theConfirmationDialogPaysOnOkAndReportsAFailedRegistrationOnCancel() throws Exception {
		// With myNotice set, each purchase first shows a confirmation dialog on its own thread.
		Yodo1Pay.myNotice = true;
		Yodo14GameSmsPay.getInstance().markPaid("product_stars");
		Yodo1Pay.gamePayStars();
		AlertDialog stars = (AlertDialog) Host.awaitDialog(null);
		assertTrue(Host.texts(stars.getWindow().getDecorView()).contains("是否购买星星？"));
		// The dialog is 60% of the real screen width, for example 1280 × 60 / 100 = 768.
		assertEquals(EngineActivity.getRealScreenWidth() * 60 / 100, stars.getWindow().getAttributes().width);
		stars.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("doneBuyStars()"), Host.awaitEngineCalls(1));
		// The dialog is closed and the test waits until it is gone before registering, so its
		// looping thread does not lay it out after the test's display is reset.
		Host.dismiss(stars);

		Yodo1Pay.registGame();
		// Passing the stars dialog makes the wait skip it and return only a newly shown dialog.
		AlertDialog regist = (AlertDialog) Host.awaitDialog(stars);
		regist.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(Arrays.asList("faildRegistGame()"), Host.awaitEngineCalls(1));
		Host.dismiss(regist);
	}

	@Test
	public void moreGameOpensTheUrlAndAPaymentResultShowsItsToast() {
		Yodo1Pay.moreGame();
		assertEquals("http://www.example.com/games", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.onActivityResult(1, 0, new Intent().putExtra("isPay", true));
		assertEquals("付费成功", ShadowToast.getTextOfLatestToast());
		// With no "isPay" extra the result counts as a failed payment.
		activity.onActivityResult(1, 0, new Intent());
		assertEquals("付费失败", ShadowToast.getTextOfLatestToast());
	}
}
