/*
 * Stand-in for the TV fee SDK (not the SDK): it records what it was asked through
 * android.util.Log under the tag "tvfee", and pays nothing.
 */
package com.egame.tvfee;

import android.content.Context;
import android.util.Log;

public class Fee {
	public static void pay(Context context, String feeId1, String gameName, String feeId2,
			String price, String feeId3, String toolName) {
		Log.d("tvfee", "pay(" + feeId1 + ", " + gameName + ", " + feeId2 + ", " + price + ", "
				+ feeId3 + ", " + toolName + ")");
	}
}
