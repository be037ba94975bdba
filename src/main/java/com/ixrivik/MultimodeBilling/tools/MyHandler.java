package com.ixrivik.MultimodeBilling.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixrivik.multimode_billing5.net.MultimodeConfig;

/**
 * Turns numeric error codes in Message.what into a text broadcast.
 */
public class MyHandler extends Handler{
	private Context context;
	public MyHandler(Context c){
		super();
		context = c;
	}

	@Override
	public void handleMessage(Message msg) {
		// Kept for any what not listed below.
		String errorMsg = "未知错误";
		switch (msg.what) {
			case 101:
				// Each listed code looks up its text in MultimodeConfig.map under the same number.
				errorMsg = MultimodeConfig.map.get(101);
				break;
			case 102:
				errorMsg = MultimodeConfig.map.get(102);
				break;
			case 103:
				errorMsg = MultimodeConfig.map.get(103);
				break;
			case 104:
				errorMsg = MultimodeConfig.map.get(104);
				break;
			case 105:
				errorMsg = MultimodeConfig.map.get(105);
				break;
			case 202:
				errorMsg = MultimodeConfig.map.get(202);
				break;
			case 204:
				errorMsg = MultimodeConfig.map.get(204);
				break;
			case 303:
				errorMsg = MultimodeConfig.map.get(303);
				break;
			case 304:
				errorMsg = MultimodeConfig.map.get(304);
				break;
			case 305:
				errorMsg = MultimodeConfig.map.get(305);
				break;
			case 401:
				errorMsg = MultimodeConfig.map.get(401);
				break;
			case 402:
				errorMsg = MultimodeConfig.map.get(402);
				break;
			case 501:
				errorMsg = MultimodeConfig.map.get(501);
				break;
			case 502:
				errorMsg = MultimodeConfig.map.get(502);
				break;
			default:
				break;
		}
		// A broadcast is sent for every message, listed code or not. The context given to the
		// constructor must stay usable for as long as this handler receives messages.
		Intent i = new Intent(MyApplication.REQUEST_CHECK_ERROR);
		i.putExtra(MyApplication.REQUEST_ERRORMSG, errorMsg);
		context.sendBroadcast(i);
		super.handleMessage(msg);
	}
}
