package com.ixrivik.MultimodeBilling.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 像素转换
 * 
 * 
 */
public class DensityUtil {
	/**
	 * Shared by all instances; each constructor call overwrites them.
	 */
	private static DisplayMetrics displayMetrics;
	private static float dmDensityDpi = 0.0f;
	private static float densityScale = 0.0f;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public DensityUtil(Context context) {
		displayMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		setDmDensityDpi(displayMetrics.densityDpi);
		// Scale relative to 160 dpi, e.g. 480 dpi gives 3.0.
		densityScale = getDmDensityDpi() / 160;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(float dpValue) {

		// Until a DensityUtil is constructed the scale is 0, so this returns 0. Adding 0.5 before
		// truncating rounds positive results, e.g. 10 dp at scale 3.0 gives 30.
		return (int) (dpValue * densityScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {

		return (int) (pxValue / densityScale + 0.5f);
	}

	/************************************* getter&setter *******************************************/
	public static float getDmDensityDpi() {
		return dmDensityDpi;
	}

	public static void setDmDensityDpi(float dmDensityDpi) {
		DensityUtil.dmDensityDpi = dmDensityDpi;
	}

	/****************************************** toString *******************************************/
	@Override
	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(" " + "dmDensityDpi" + ":" + dmDensityDpi);
		return strBuff.toString();
	}
}
