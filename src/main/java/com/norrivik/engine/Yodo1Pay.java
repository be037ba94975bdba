/*
 * Handles purchases and game unlocking for the native game. Each public entry point either pays at
 * once or, when myNotice is set, first shows a confirmation dialog on a fresh looper thread whose
 * OK button starts the same payment. Payments use the Yodo14GameSmsPay SDK with a fixed product
 * key; the unlock goes through Fee.pay instead when bVersionTVGAME is set, and isfree skips
 * payment and reports success directly. Results reach native code through the static native done
 * callbacks and faildRegistGame, and the static flags shared by all paths pick the route.
 */
package com.norrivik.engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.egame.tvfee.Fee;
import com.yodo1.sdk.game.Yodo14GameSmsPay;
import com.yodo1.sdk.game.Yodo14GameSmsPayListener;

public class Yodo1Pay implements PayConstan {
	static boolean bVersionCMCC = false;
	static boolean bVersionTVGAME = false;
	/**
	 * isfree turns every purchase into an immediate success callback, autoReg does so only for the
	 * unlock, and myNotice puts a confirmation dialog before each purchase.
	 */
	static boolean isfree = false;
	static boolean autoReg = false;
	static boolean myNotice = false;
	public static boolean showNotification = false;

	public static void gamePaySuitTower(final int id) {
		Log.d("Yodo1Pay", "gamePaySuitTower(" + id + ")");
		if (myNotice) {
			noticeToPaySuitTower(id);
		} else {
			payForTower(id);
		}
	}

	private static void noticeToPaySuitTower(final int id) {

		// The new thread gets its own Looper so the dialog can be built and its clicks dispatched
		// away from the caller's thread; Looper.loop() then keeps this thread running them.
		new Thread(new Runnable() {
			@Override
			public void run() {

				Looper.prepare();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						EngineActivity.getInstance());
				dialog.setTitle(R.string.payTowerTitle);
				dialog.setMessage(R.string.payTowerContent);
				dialog.setPositiveButton(R.string.buttonOK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// isfree is read again at click time, so a change made while the
								// dialog is open takes effect.
								if (isfree) {
									doneBuySuitTower();
								} else {
									payForTower(id);
								}
							}
						});
				dialog.setNegativeButton(R.string.buttonNO,
						new DialogInterface.OnClickListener() {
							// Declining leaves the purchase untried and sends nothing to native
							// code.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog aDialog = dialog.create();
				aDialog.show();
				WindowManager.LayoutParams params = aDialog.getWindow()
						.getAttributes();
				Display display = EngineActivity.getInstance()
						.getWindowManager().getDefaultDisplay();
				// The dialog takes 60% of the display width by integer math, e.g. 1280 * 60 / 100
				// = 768 pixels.
				params.width = display.getWidth() * 60 / 100;
				aDialog.getWindow().setAttributes(params);
				Looper.loop();
			}

		}).start();

	}

	private static void payForTower(int id) {
		Log.d("Yodo1Pay", "gamePaySuitTower");
		if (isfree) {
			doneBuySuitTower();
		} else {
			// id must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException at the
			// lookup below.
			String[] product = { "product_suit_tower0", "product_suit_tower1",
					"product_suit_tower2" };
			Yodo14GameSmsPay.getInstance().startPay(
					EngineActivity.getInstance(), product[id],
					new Yodo14GameSmsPayListener() {

						@Override
						public void onSuccess() {
							doneBuySuitTower();

						}

						@Override
						public void onFailed() {
							// Failure and cancellation both report through faildRegistGame, the
							// same native callback every product uses.
							faildRegistGame();
						}

						@Override
						public void onCanceled() {
							faildRegistGame();
						}
					});
		}
	}

	public static void gamePaySuitSupplies() {
		if (myNotice) {
			noticeToPaySuitSupplies();
		} else {
			payForSupplies();
		}
	}

	private static void noticeToPaySuitSupplies() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						EngineActivity.getInstance());
				dialog.setTitle(R.string.paySuppliesTile);
				dialog.setMessage(R.string.paySuppliesContent);
				dialog.setPositiveButton(R.string.buttonOK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isfree) {
									doneBuySuitSupplies();
								} else {
									payForSupplies();
								}
							}
						});
				dialog.setNegativeButton(R.string.buttonNO,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog aDialog = dialog.create();
				aDialog.show();
				WindowManager.LayoutParams params = aDialog.getWindow()
						.getAttributes();
				Display display = EngineActivity.getInstance()
						.getWindowManager().getDefaultDisplay();
				params.width = display.getWidth() * 60 / 100;
				aDialog.getWindow().setAttributes(params);
				Looper.loop();
			}
		}).start();
	}

	private static void payForSupplies() {
		if (isfree) {
			doneBuySuitSupplies();
		} else {
			// Logged only on the paid path, while payForTower and payForStars log before checking
			// isfree.
			Log.d("Yodo1Pay", "gamePaySuitSupplies");
			Yodo14GameSmsPay.getInstance().startPay(
					EngineActivity.getInstance(), "product_suit_supplies",
					new Yodo14GameSmsPayListener() {

						@Override
						public void onSuccess() {
							doneBuySuitSupplies();

						}

						@Override
						public void onFailed() {
							faildRegistGame();
						}

						@Override
						public void onCanceled() {
							faildRegistGame();
						}
					});

		}

	}

	public static void gamePayStars() {

		if (myNotice) {
			noticeToPayStars();
		} else {
			payForStars();
		}

	}

	private static void noticeToPayStars() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						EngineActivity.getInstance());
				dialog.setTitle(R.string.payStarsTile);
				dialog.setMessage(R.string.payStarsContent);
				dialog.setPositiveButton(R.string.buttonOK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isfree) {
									doneBuyStars();
								} else {
									payForStars();
								}
							}
						});
				dialog.setNegativeButton(R.string.buttonNO,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog aDialog = dialog.create();
				aDialog.show();
				WindowManager.LayoutParams params = aDialog.getWindow()
						.getAttributes();
				Display display = EngineActivity.getInstance()
						.getWindowManager().getDefaultDisplay();
				params.width = display.getWidth() * 60 / 100;
				aDialog.getWindow().setAttributes(params);
				Looper.loop();
			}
		}).start();
	}

	private static void payForStars() {
		Log.d("Yodo1Pay", "gamePayStars");
		if (isfree) {
			doneBuyStars();
		} else {
			Yodo14GameSmsPay.getInstance().startPay(
					EngineActivity.getInstance(), "product_stars",
					new Yodo14GameSmsPayListener() {

						@Override
						public void onSuccess() {
							doneBuyStars();

						}

						@Override
						public void onFailed() {
							faildRegistGame();
						}

						@Override
						public void onCanceled() {
							faildRegistGame();
						}
					});
		}

	}

	/**
	 * Returns 1 only when the SDK reports product_unlock as paid; a false answer or any exception
	 * from that call gives 0.
	 */
	public static int isRegistGame() {
		int ret = 0;
		Log.d("isRegistGame", 0 + "");
		try {
			if (Yodo14GameSmsPay.getInstance().isPaid(
					EngineActivity.getInstance(), "product_unlock")) {
				ret = 1;
			}
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Implemented in native code; these callbacks are how purchase results reach the game.
	 */
	public native static void doneBuyStars();

	public native static void doneBuySuitTower();

	public native static void doneBuySuitSupplies();

	public native static void doneRegistGame();

	public native static void faildRegistGame();

	public static void registGame() {

		if (myNotice) {
			noticeToRegistGame();
		} else {
			payForRegistGame();
		}

	}

	private static void noticeToRegistGame() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				Looper.prepare();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						EngineActivity.getInstance());
				dialog.setTitle(R.string.payRegistTile);
				dialog.setMessage(R.string.payRegistContent);
				dialog.setPositiveButton(R.string.buttonCONFIRM,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isfree) {
									doneRegistGame();
								} else {
									payForRegistGame();
								}
							}
						});
				// Unlike the other confirmation dialogs, declining the unlock reports failure to
				// native code.
				dialog.setNegativeButton(R.string.buttonCANCEL,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								faildRegistGame();
							}
						});
				AlertDialog aDialog = dialog.create();
				aDialog.show();
				WindowManager.LayoutParams params = aDialog.getWindow()
						.getAttributes();
				Display display = EngineActivity.getInstance()
						.getWindowManager().getDefaultDisplay();
				params.width = display.getWidth() * 60 / 100;
				aDialog.getWindow().setAttributes(params);
				Looper.loop();
			}

		}).start();

	}

	private static void payForRegistGame() {
		// autoReg is checked only here, so it unlocks the game without making the other purchases
		// free.
		if (isfree || autoReg) {
			doneRegistGame();
		} else {

			// On this build the unlock goes through Fee.pay rather than the SMS SDK.
			if (bVersionTVGAME) {
				tvgameRegistGame();
			} else {

				Yodo14GameSmsPay.getInstance().startPay(
						EngineActivity.getInstance(), "product_unlock",
						new Yodo14GameSmsPayListener() {

							@Override
							public void onSuccess() {
								doneRegistGame();

							}

							@Override
							public void onFailed() {
								faildRegistGame();
							}

							@Override
							public void onCanceled() {
								faildRegistGame();
							}
						});
			}

		}
	}

	public static void tvgameRegistGame() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// Runs on its own looper thread, as the dialogs do, and the thread stays in
				// Looper.loop() afterwards.
				Fee.pay(EngineActivity.getInstance(), "YOUR_FEE_ID_1",
						EngineActivity.getInstance()
								.getString(R.string.TVGAME_NAME), "YOUR_FEE_ID_2",
						"10", "YOUR_FEE_ID_3", EngineActivity.getInstance()
								.getString(R.string.TVGAME_TOOLNAME_REG));
				Looper.loop();
			}
		}).start();
	}

	public static void moreGame() {
		// The target comes from the MOREGAMEURL string resource and is opened through
		// EngineActivity.openUrl.
		String url = EngineActivity.getInstance().getString(R.string.MOREGAMEURL);
		Log.d("moreGame::", url);
		EngineActivity.openUrl(url);
	}

	public static void showNotice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// Only this method checks for a missing activity; with none, the toast is skipped
				// but the thread still enters its loop.
				if (EngineActivity.getInstance() != null) {
					Toast.makeText(EngineActivity.getInstance(),
							R.string.buySuppliesOnNotReg, Toast.LENGTH_SHORT)
							.show();
				}
				Looper.loop();
			}

		}).start();
	}

}
