package com.soldebex.ui;

import android.content.Context;
import android.view.View;

/**
 * 第一次确认弹窗（竖屏）：与横屏的只在宽度上不同
 */
public class PSmsEnsureOneDialog extends SmsEnsureOneDialog {

	public PSmsEnsureOneDialog(Context context, String productId,
			String productDesc, String price, View.OnClickListener listener) {
		super(context, productId, productDesc, price, listener);
	}

	@Override
	protected int widthDip() {
		return 300;
	}
}
