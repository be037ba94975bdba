package com.soldebex.ui;

/**
 * 确认弹窗按钮的id
 */
public interface IDialogConstant {
	int CONFIRM = 1; // 确认支付
	int CLOSE = 2; // 关闭
	int CALL = 3; // 其他支付方式
}
