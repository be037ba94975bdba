/*
 * Runs an SMS payment: sms() stores the product, context and callback on the shared instance,
 * uploads any pending logs, and shows a landscape or portrait confirmation dialog. Confirming
 * calls send(), which shows a progress dialog, registers a result receiver, starts a timeout task
 * and calls sendSms(). sendSms() rechecks the configuration and SIM, encrypts a concatenated
 * message body, and sends it with a pending broadcast for the result. Every failure path, and
 * endSend(), cancels the timer, unregisters the receiver, dismisses the dialog, reports through
 * SMSCallBack and uploads the log. sms() must run first, because context and callback are only set
 * there.
 */
package com.soldebex.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.ixrivik.MultimodeBilling.tools.MyApplication;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.ixrivik.MultimodeBilling.tools.Utilities;
import com.ixrivik.multimode_billig.log.LogNet;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;
import com.zte.appstore.common.tool.crypt.CryptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One shared instance holds the state of a single payment, so a second sms() call overwrites the
 * context, callback and product fields of the first.
 */
public class MultiModePay {

	/**
	 * Cast to Activity for the orientation check and runOnUiThread, so it must be an Activity.
	 */
	private Context context;
	private String orderId;
	private SMSCallBack callback; // 回调
	private String productCode, price, productName, productId, productDesc;

	/**
	 * Status codes passed to SMSCallBack.SmsResult; OTHERPAY is only sent when b_isSupportOtherPay
	 * is true.
	 */
	public static final int SUCCESS = 1; // 回调【成功标识】
	public static final int FAILD = 2; // 回调【失败标识】
	public static final int TIMEOUT = 3; // 回调【超时标识】
	public static final int CANCEL = 4; // 回调【取消标识】
	public static final int OTHERPAY = 5; // 回调【其他支付标识】

	private static MultiModePay instance;
	private Message checkMessage; // 状态检测的返回结果

	private ProgressDialog progressDialog;
	private TimeoutTask timeoutTask;
	private SmsResultReceiver smsReceiver;
	private IntentFilter smsFilter;
	private String reservedTextC = "";
	private String reservedTextB = "";
	private String reservedTextA = "";

	/**
	 * sendSms only sends while this is true and clears it before sending, so each further send
	 * needs setEnableSend(true) again.
	 */
	private boolean b_isEnableSend = false; // 允许发送短信的标志
	private boolean b_isSupportOtherPay = false; // 有其他支付的标志

	/**
	 * Compared with LogUtils.getCounts after each sms() call; when it reaches 10 or more, the log
	 * file is deleted.
	 */
	private final static int MAX_LOG_COUNT = 10; // 计数达到该值时删除日志
	private static final int SMS_TOKEN_VALUE = 1234;

	/**
	 * Created lazily on the first call; later calls return the same object.
	 */
	public static MultiModePay getInstance() {
		if (instance == null) {
			instance = new MultiModePay();
		}
		return instance;
	}

	/**
	 * Needs context from sms(); a new dialog replaces the field without dismissing any earlier
	 * one.
	 */
	public void showProgressDialog(String text) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(text);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The null check and reset make repeated calls from the several end paths harmless.
	 */
	public void DismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Check some necessary information and the hardware conditions
	 * 
	 */
	public boolean checkStatus() {
		// Returns true only when appId, cpId, fidsms and the IMSI are all non-empty, and stores
		// the IMSI in MultimodeConfig for the prefix check in sendSms; any exception yields false.
		checkMessage = new Message();
		boolean flag;
		try {
			MultimodeConfig.setAppId(PhoneInfoTools.getAppid(context));
			MultimodeConfig.setCpId(PhoneInfoTools.getCpid(context));
			MultimodeConfig.setFidsms(PhoneInfoTools.getFidSms(context));
			// 检测配置文件
			if (MultimodeConfig.getAppId().equals("")
					|| MultimodeConfig.getAppId() == null
					|| MultimodeConfig.getCpId().equals("")
					|| MultimodeConfig.getCpId() == null
					|| MultimodeConfig.getFidsms().equals("")
					|| MultimodeConfig.getFidsms() == null) {
				flag = false;
			} else {
				try {
					// The IMSI is read once to test and again to store.
					if (PhoneInfoTools.getIMSI(context).equals("")) {
						flag = false;
					} else {
						MultimodeConfig.setImsi(PhoneInfoTools.getIMSI(context));
						flag = true;
					}
				} catch (Exception e) {
					flag = false;
				}
			}
		} catch (Exception e) {
			checkMessage.what = 102;
			flag = false;
		}
		return flag;
	}

	/**
	 * 获取屏幕宽度
	 */
	public int getScreenWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 发送短信，call by callBack
	 */
	void sendSms(String pkCode) throws Exception {
		// Three outcomes: config check fails (S45), the IMSI prefix is not 46001 (S44), or the
		// second SIM/enable check fails (S42); each reports FAILD with the same message.
		if (checkStatus()) {
			if (MultimodeConfig.getImsi().startsWith("46001")) {

				SmsManager smsManager = SmsManager.getDefault();
				// 此处指定发送结果广播
				Intent it = new Intent(MyApplication.SMS_ACTION);
				// The token extra travels on the sent-result broadcast that send() registered a
				// receiver for.
				it.putExtra("SMS_TOKEN", SMS_TOKEN_VALUE);
				PendingIntent prIntent = PendingIntent.getBroadcast(context, 0,
						it, 0);
				// Built before the second check, so a failure in encryption throws out to send()
				// and ends as S72.
				String contentCryptoStr = buildEncryptedContent(pkCode);
				// 再次状态检测
				if (b_isEnableSend && PhoneInfoTools.isSimVaild(context)) {
					b_isEnableSend = false;
					LogUtils.myLog_i("S41:状态检测完毕，正在发送短信", "sdkpay", "smsSdkLog");
					// Only the sent PendingIntent is given, no delivery intent, so the result
					// arrives only as a MyApplication.SMS_ACTION broadcast.
					smsManager.sendTextMessage("10600000000", null,
							contentCryptoStr, prIntent, null);
					LogUtils.myLog_i("S51:短信发出,开始等待回调", "sdkpay", "smsSdkLog");
				} else {
					// Same teardown as endSend, plus a toast posted through runOnUiThread so it
					// shows on the UI thread.
					if (timeoutTask != null) {
						timeoutTask.cancel();
					}
					try {
						// Wrapped because Android throws IllegalArgumentException when the
						// receiver is not registered, for example after an earlier teardown.
						context.unregisterReceiver(smsReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, Constant.SMS_FAIL_QUOTA,
									Toast.LENGTH_LONG).show();
						}

					});
					LogUtils.myLog_i("S42:状态检测失败,卡不可用", "sdkpay", "smsSdkLog");
					DismissProgressDialog();
					callback.SmsResult(FAILD, "状态检测失败");
					uploadLog();
				}
			} else {
				if (timeoutTask != null) {
					timeoutTask.cancel();
				}
				try {
					context.unregisterReceiver(smsReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtils.myLog_i("S44:状态检测失败,非LT卡", "sdkpay", "smsSdkLog");
				DismissProgressDialog();
				callback.SmsResult(FAILD, "状态检测失败");
				uploadLog();
			}
		} else {
			if (timeoutTask != null) {
				timeoutTask.cancel();
			}
			try {
				context.unregisterReceiver(smsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.myLog_i("S45:状态检测失败，配置文件错误", "sdkpay", "smsSdkLog");
			DismissProgressDialog();
			callback.SmsResult(FAILD, "状态检测失败");
			uploadLog();
		}
	}

	/**
	 * Marks the log as pending before trying, so without a network the next sms() call uploads it
	 * instead.
	 */
	private void uploadLog() {
		LogUtils.setUpdateLog(context, true);
		if (LogNet.isNetWorkAvaible(context)) {
			Log.v("sdkpay", "update log now");
			LogNet.getInstance().UpdateHttpLog(
					"http://logs.example/log-app/sendLog",
					LogUtils.GetTotalFilePath("smsSdkLog.txt"), context);
		}
	}

	/**
	 * 用户确认后：显示进度框，注册结果广播，开始超时计时并发送短信
	 */
	private void send() {
		// Receiver and timer are set up before sendSms, so neither the sent result nor the timeout
		// can be missed.
		showProgressDialog("正在支付，请稍候...");
		smsReceiver = new SmsResultReceiver();
		smsFilter = new IntentFilter(MyApplication.SMS_ACTION);
		context.registerReceiver(smsReceiver, smsFilter);
		timeoutTask = new TimeoutTask();
		timeoutTask.start();
		try {
			sendSms(productCode);
		} catch (Exception e) {
			// Any exception from sendSms, such as from encryption or SmsManager, ends the payment
			// as FAILD.
			endSend(FAILD, "发送短信异常", "S72异常:" + e.getMessage());
		}
	}

	/**
	 * 发送结束（结果广播、超时或异常）：停止计时，注销广播，关闭进度框，记录日志并回调
	 */
	void endSend(int status, String msg, String logText) {
		// Same order as the failure paths in sendSms: stop timer, unregister, dismiss, log,
		// callback, then upload.
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
		try {
			context.unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DismissProgressDialog();
		LogUtils.myLog_i(logText, "sdkpay", "smsSdkLog");
		callback.SmsResult(status, msg);
		uploadLog();
	}

	/**
	 * 展示第一次确认弹窗，横屏与竖屏使用不同的弹窗
	 */
	public void sms(Context context, String productCode, String price,
			String productName, String productId, String productDesc,
			String reservedText, SMSCallBack call) {
		// reservedText is kept as orderId and written into the log header below.
		this.context = context;
		this.orderId = reservedText;
		this.callback = call;
		this.productCode = productCode;
		this.price = price;
		this.productName = productName;
		this.productId = productId;
		this.productDesc = productDesc;
		MultimodeConfig.initMessage();
		LogNet.initParams(this.context);
		// Sends the first-use user message only with a network connection.
		if (LogNet.isNetWorkAvaible(this.context)
				&& LogUtils.getFirstUseSdk(this.context)) {
			Log.v("sdkpay", "update usermessage now");
			LogNet.getInstance().UpdateHttpMessage(
					"http://logs.example/log-app/sendLog", "", this.context);
		}
		// Uploads a log left pending by an earlier uploadLog that had no network.
		if (LogUtils.getUpdateLog(this.context)
				&& LogNet.isNetWorkAvaible(this.context)) {
			Log.v("sdkpay", "upload lasttime log");
			LogNet.getInstance().UpdateHttpLog(
					"http://logs.example/log-app/sendLog",
					LogUtils.GetTotalFilePath("smsSdkLog.txt"), this.context);

		}
		try {
			// Increments the stored counter, then reads it back; for example, on the tenth call
			// count is 10, so the log is deleted and the pending-upload flag cleared so the
			// deleted log is not sent.
			LogUtils.setCounts(this.context);
			int count = LogUtils.getCounts(this.context);
			if (count >= MAX_LOG_COUNT) {
				LogUtils.deleteFile("smsSdkLog", this.context);
				LogUtils.setUpdateLog(this.context, false);
			}
			LogUtils.myLog_i("--------------------", "sdkpay", "smsSdkLog");
			LogUtils.myLog_i(
					"[" + reservedText + "|" + PhoneInfoTools.getFidSms(context)
							+ "|" + PhoneInfoTools.getAppid(context) + "|"
							+ PhoneInfoTools.getCpid(context) + "]", "sdkpay",
					"smsSdkLog");
			LogUtils.myLog_i("S11:展示第一次确认界面", "sdkpay", "smsSdkLog");
		} catch (Exception e) {
			LogUtils.myLog_i("S73异常:" + e.getMessage(), "sdkpay", "smsSdkLog");
		}
		// Only the exact SCREEN_ORIENTATION_LANDSCAPE value picks the landscape dialog; every
		// other orientation gets the portrait one.
		if (((Activity) this.context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			SmsEnsureOneDialog dialog = new SmsEnsureOneDialog(this.context,
					productId, productDesc, price, new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case IDialogConstant.CONFIRM:
								LogUtils.myLog_i("S15:用户同意第一次弹窗协议",
										"sdkpay", "smsSdkLog");
								if (LogUtils.getSmsFee()) {
									// 上报同意资费信息的log
									LogUtils.myLog_i("S14:用户第一次确认短信资费",
											"sdkpay", "smsSdkLog");
								}
								// The caller hears the confirm click before send() starts the
								// payment.
								callback.ButtonCLick(IDialogConstant.CONFIRM);
								send();
								break;
							case IDialogConstant.CLOSE:
								LogUtils.myLog_i("S13:点击第一次弹窗关闭", "sdkpay",
										"smsSdkLog");
								LogUtils.myLog_i("S61:回调状态码：CANCEL", "sdkpay",
										"smsSdkLog");
								callback.SmsResult(CANCEL, "");
								uploadLog();
								break;
							case IDialogConstant.CALL:
								// With other payment disabled this button produces no callback.
								if (b_isSupportOtherPay) {
									LogUtils.myLog_i("选择其他支付方式", "sdkpay",
											"smsSdkLog");
									LogUtils.myLog_i("S61:回调状态码：OTHERPAY",
											"sdkpay", "smsSdkLog");
									callback.SmsResult(OTHERPAY, "其他支付方式");
								}
								break;
							default:
								break;
							}

						}
					});
			dialog.show();
		} else {
			PSmsEnsureOneDialog dialog = new PSmsEnsureOneDialog(this.context,
					productId, productDesc, price,
					// 点击事件监听
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case IDialogConstant.CONFIRM:
								LogUtils.myLog_i("S15:用户同意第一次弹窗协议",
										"sdkpay", "smsSdkLog");
								if (LogUtils.getSmsFee()) {
									// 上报同意资费信息的log
									LogUtils.myLog_i("S14:用户第一次确认短信资费",
											"sdkpay", "smsSdkLog");
								}
								callback.ButtonCLick(IDialogConstant.CONFIRM);
								send();
								break;

							case IDialogConstant.CLOSE:
								// Same handling as the landscape dialog, except the callback fires
								// before the log lines.
								callback.SmsResult(CANCEL, "");
								LogUtils.myLog_i("S13:点击第一次弹窗关闭", "sdkpay",
										"smsSdkLog");
								LogUtils.myLog_i("S61:回调状态码：CANCEL", "sdkpay",
										"smsSdkLog");
								uploadLog();
								break;
							case IDialogConstant.CALL:
								if (b_isSupportOtherPay) {
									LogUtils.myLog_i("选择其他支付方式", "sdkpay",
											"smsSdkLog");
									LogUtils.myLog_i("S61:回调状态码：OTHERPAY",
											"sdkpay", "smsSdkLog");
									callback.SmsResult(OTHERPAY, "其他支付方式");
								}
								break;
							default:
								break;
							}
						}
					});
			dialog.show();
		}
	}

	public boolean isEnableSend() {
		return b_isEnableSend;
	}

	public void setEnableSend(boolean isEnableSend) {
		this.b_isEnableSend = isEnableSend;
	}

	public boolean isSupportOtherPay() {
		return b_isSupportOtherPay;
	}

	public void setSupportOtherPay(boolean isSupportOtherPay) {
		this.b_isSupportOtherPay = isSupportOtherPay;
	}

	private String buildEncryptedContent(String pkCode) {
		// Timestamp has second precision and ends the plain text.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		StringBuffer contentCryptoBuffer = new StringBuffer();
		// Fields are joined with no separators: command, fee type, cpId, product code, fidsms, cp
		// param, app version code, IMSI, timestamp.
		contentCryptoBuffer.append(Utilities.getInstances().getCommand())
				.append(Utilities.getInstances().getFeetype())
				.append(MultimodeConfig.getCpId()).append(pkCode)
				.append(MultimodeConfig.getFidsms())
				.append(Utilities.getInstances().getCpparam()).append(MyApplication.versionCode)
				.append(PhoneInfoTools.getIMSI(context))
				.append(timeFormat.format(new Date()));
		// The joined text is 3DES-encrypted and Base64-encoded before it becomes the SMS body.
		return CryptUtil.encryptBy3DesAndBase64(
				contentCryptoBuffer.toString(), "KEY_PLACEHOLDER");
	}

	/**
	 * SmsResult receives one of the status constants above; ButtonCLick here only receives
	 * IDialogConstant.CONFIRM.
	 */
	public interface SMSCallBack {
		public void SmsResult(int status, String msg);

		public void ButtonCLick(int buttonFlag);
	}

}
