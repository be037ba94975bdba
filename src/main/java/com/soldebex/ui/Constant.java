package com.soldebex.ui;

public class Constant {
	// 不能发送计费短信时的提示
	public static final String SMS_FAIL_QUOTA = "当前手机卡不能发送计费短信，请选择其他支付方式";
}
