package com.soldebex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 计费短信的发送结果（MyApplication.SMS_ACTION）
 */
public class SmsResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int code = getResultCode();
		if (code == Activity.RESULT_OK) {
			MultiModePay.getInstance().endSend(MultiModePay.SUCCESS, "支付成功",
					"S52:短信发送成功");
		} else {
			MultiModePay.getInstance().endSend(MultiModePay.FAILD, "短信发送失败",
					"S53:短信发送失败,结果码：" + code);
		}
	}
}
