package com.soldebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.MultimodeBilling.tools.DensityUtil;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;

/**
 * 第一次确认弹窗（横屏）：商品、描述、价格，确认、关闭按钮，支持其他支付时加其他支付方式按钮
 */
public class SmsEnsureOneDialog extends Dialog {

	public SmsEnsureOneDialog(Context context, String productId,
			String productDesc, String price, final View.OnClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		new DensityUtil(context);
		int pad = DensityUtil.dip2px(12);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(PhoneInfoTools.GetCorner(0, Color.WHITE));

		TextView title = new TextView(context);
		title.setText("确认支付");
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, pad);
		PhoneInfoTools.toCornerTop(title, 0);
		root.addView(title);

		String[] lines = { "商品名称：" + productId, "商品描述：" + productDesc,
				"价格：" + price + "元" };
		for (String line : lines) {
			TextView text = new TextView(context);
			text.setText(line);
			text.setTextColor(Color.DKGRAY);
			text.setPadding(pad, pad / 2, pad, pad / 2);
			root.addView(text);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(pad, pad, pad, pad);
		root.addView(buttons);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(v);
			}
		};
		String[] names = { "确认支付", "关闭", "其他支付方式" };
		int[] ids = { IDialogConstant.CONFIRM, IDialogConstant.CLOSE,
				IDialogConstant.CALL };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == IDialogConstant.CALL
					&& !MultiModePay.getInstance().isSupportOtherPay()) {
				continue;
			}
			Button button = new Button(context);
			button.setId(ids[i]);
			button.setText(names[i]);
			button.setOnClickListener(click);
			buttons.addView(button, new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
		}

		setContentView(root, new LayoutParams(DensityUtil.dip2px(widthDip()),
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 弹窗宽度(dp)
	 */
	protected int widthDip() {
		return 420;
	}
}
