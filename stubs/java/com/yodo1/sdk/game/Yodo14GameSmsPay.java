/*
 * Stand-in for the Yodo1 SDK's SMS billing service (not the SDK). It answers unpaid: startPay
 * reports onFailed and isPaid false, unless a test's own call to markPaid has marked the product
 * paid. Each call is recorded through android.util.Log under the tag "yodo1".
 */
package com.yodo1.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Yodo14GameSmsPay {
	private static Yodo14GameSmsPay instance;
	private final Set<String> paid = new HashSet<String>();

	public static synchronized Yodo14GameSmsPay getInstance() {
		if (instance == null) {
			instance = new Yodo14GameSmsPay();
		}
		return instance;
	}

	/** For tests only: the billing service has been paid for this product. */
	public synchronized void markPaid(String productId) {
		paid.add(productId);
	}

	public synchronized boolean isPaid(Context context, String productId) {
		return paid.contains(productId);
	}

	public void startPay(Activity activity, String productId, Yodo14GameSmsPayListener listener) {
		Log.d("yodo1", "startPay(" + productId + ")");
		if (isPaid(activity, productId)) {
			listener.onSuccess();
		} else {
			listener.onFailed();
		}
	}
}
