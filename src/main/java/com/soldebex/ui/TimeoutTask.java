package com.soldebex.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * 发送短信后等待结果，超时则回调TIMEOUT；在主线程上运行
 */
public class TimeoutTask implements Runnable {

	static final long TIMEOUT_MILLIS = 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void start() {
		handler.postDelayed(this, TIMEOUT_MILLIS);
	}

	public void cancel() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		MultiModePay.getInstance().endSend(MultiModePay.TIMEOUT, "支付超时",
				"S55:等待短信回调超时");
	}
}
