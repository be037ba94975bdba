package com.ixrivik.MultimodeBilling.tools;

import android.app.Application;

/**
 * Holds shared constants: broadcast action strings, intent extra keys, result values and payment
 * labels.
 */
public class MyApplication extends Application {
	public static final boolean debug = true;
	// 计费短信广播
	public static final String SMS_ACTION = "com.ixrivik.multimodebilling.sms";
	public static final String RESULT_UPBRANCES = "com.ixrivik.multimodebilling.upbrances";
	// 支付取消广播
	public static final String PAY_CANCEL_ACTION = "com.ixrivik.multimodebilling.paycancel";
	public static final String SMS_RECEIVE_ACTION = "com.ixrivik.multimodebilling.smsreceive";
	// 错误信息广播
	public static final String REQUEST_CHECK_ERROR = "com.ixrivik.multimodebilling.checkerror";

	public static final String SHARED_NAME = "MultiMode";
	public static final String SHARED_KEY = "isBuyed";
	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAILED = "failed";
	public static final String INTEGRATION_PAY = "积分支付";
	public static final String PAY_TITLE = "请选择支付方式";
	public static final String VAC_PAY = "VAC支付";
	public static final String WO_PAY = "沃支付支付";
	public static final String ALI_PAY = "支付宝支付";
	public static final String REQUEST_ERRORMSG = "errorMsg";
	public static final String SMS_PHONE = "10655198000";
	public static final String UPBRACES_MSG = "upbrances";
	public static final String CANCEL_PAY = "isCancel";
	private static MyApplication instance;
	/**
	 * Fixed in code and separate from the installed package version read by
	 * PhoneInfoTools.getVersionCode and getVersionName.
	 */
	public static final String version = "1.0.5";
	public static final String versionCode = "105";

	public static String getVersion() {
		return version;
	}

	public void onCreate() {
		super.onCreate();
		// Set only once the platform creates the application.
		instance = this;
	}
}
