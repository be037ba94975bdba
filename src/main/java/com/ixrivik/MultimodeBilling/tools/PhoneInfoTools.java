package com.ixrivik.MultimodeBilling.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Static helpers for device, network, package and drawable queries.
 */
public class PhoneInfoTools {
	
	private static final float defaultCornerRadius = 10.0F;
	
	/**
	 * A radius of exactly 0 means the default 10. The eight values are x/y pairs for top-left,
	 * top-right, bottom-right and bottom-left, so the top corners get 2 more. A radius of 10 gives
	 * 12 on top and 10 on the bottom.
	 */
	public static GradientDrawable GetCorner(float cornerRadius, int color){
		if(cornerRadius == 0.0F){ cornerRadius = defaultCornerRadius; }
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadii(new float[] { cornerRadius + 2.0F, cornerRadius + 2.0F, cornerRadius + 2.0F, cornerRadius + 2.0F, cornerRadius, cornerRadius, cornerRadius,
						cornerRadius });
		background.setColor(color);
		return background;
	}
	
	/**
	 * 圆角渐变背景
	 * @param cornerRadius 圆角
	 * @param startColor 开始颜色
	 * @param endColor 结束颜色
	 * @return GradientDrawable
	 */
	public static GradientDrawable GetCornerGradientDrawable(float cornerRadius,int startColor,int endColor){
		// Only the top corners are rounded and the bottom two stay square. A radius of 0 means the
		// default 10.
		if(cornerRadius == 0.0F){ cornerRadius = defaultCornerRadius; }
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{startColor,endColor});
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setCornerRadii(new float[]{cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, 0, 0, 0, 0});
		return gd;
	}

	/**
	 * 获取APN
	 * @param context 
	 * @return
	 */
	public static String getAPN(Context context){
		// Never returns null. With no active network or no extra info, the fixed fallback text is
		// returned.
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
		String apn = "";
		if (networkInfo != null)
		{
			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo != null)
				apn = extraInfo;
			else apn = "手机未取到网络信息";
		}
		else
		{
			apn = "手机未取到网络信息";
		}
		return apn;
	}

	/**
	 * 获取AppId
	 * @param context
	 * @return
	 */
	public final static String getAppid(Context context){
		String appid = "";
		try {
			// The first six characters of the value are dropped. A missing key yields "" from
			// getMetaInfo, which is too short for substring and ends in the catch, returning "".
			String key = getMetaInfo(context, "AppId").toString();
			appid = key.substring(6, key.length());
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return appid;
	}

	/**
	 * 获取CpId
	 * @param context
	 * @return
	 */
	public final static String getCpid(Context context){
		String cpid = "";
		try {
			// Same as getAppid, but drops five leading characters.
			String key = getMetaInfo(context, "cpId").toString();
			cpid = key.substring(5, key.length());
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return cpid;
	}

	public final static String getDensity(Context context){
		DisplayMetrics dMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		float density = dMetrics.density;
		// Density scale factor as text, e.g. "3.0".
		return density + "";
	}

	public final static String getDisplayMetrics(Context context){
		DisplayMetrics dMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int w=dMetrics.widthPixels;
		int h=dMetrics.heightPixels;
		// Width*height in pixels, e.g. "1080*1920".
		return w+"*"+h;
	}

	/**
	 * 获取sms复籍路径
	 * @param context
	 * @return
	 */
	public final static String getFidSms(Context context){
		String fid="";
		try {
			// Reads the same asset as the VAC path.
			fid = getFidVac(context);
		} catch (Exception ex){
			ex.printStackTrace();
			fid = "";
		}
		return fid;
	}

	/**
	 * 获取vac复籍路径
	 * @param context
	 * @return
	 */
	public final static String getFidVac(Context context){
		String fid = "";
		try{
			InputStream is = context.getAssets().open("premessable.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// Only the first line is used. An empty file gives null from readLine, and any
			// exception gives "".
			fid = reader.readLine();
			reader.close();
		} catch (Exception ex){
			ex.printStackTrace();
			fid = "";
		}
		return fid;
	}

	public final static String getHeight(Context context){
		DisplayMetrics dMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int h=dMetrics.heightPixels;
		return h+"";
	}
	
	public final static String getIMEI(Context context){	
		TelephonyManager tm = (TelephonyManager)context
			    .getSystemService(Context.TELEPHONY_SERVICE); 
			// Only a null id becomes "". Exceptions from TelephonyManager propagate here, unlike
			// in getPhoneNum.
			String imei = tm.getDeviceId();
			if(imei==null) imei = "";
			return imei;
	}
	
	public final static String getIMSI(Context context){	
		TelephonyManager tm = (TelephonyManager)context
			    .getSystemService(Context.TELEPHONY_SERVICE); 
			String imsi = tm.getSubscriberId();
			if(imsi==null) imsi = "";
			return imsi;
	}
	
	public final static String getMSISDN(Context context){	
		TelephonyManager tm = (TelephonyManager)context
			    .getSystemService(Context.TELEPHONY_SERVICE); 
			String msisdn = tm.getLine1Number();
			if(msisdn==null) msisdn = "";
			return msisdn;
	}
	
	public static final Object getMetaInfo(Context context, String key) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		// A missing key gives "", so callers can call toString without a null check. If the
		// manifest has no meta-data at all, metaData is null and this throws.
		Object value = applicationInfo.metaData.get(key);
		return value != null ? value : "";
	}
	
	public final static String getPhoneNum(Context context){
		String phone = "";
		try{
			TelephonyManager tm = (TelephonyManager)context
			.getSystemService(Context.TELEPHONY_SERVICE); 
			String phoneNum = tm.getLine1Number();
			phone = (phoneNum != null) ? phoneNum : "";
		}catch(Exception ex){
			// Any failure yields "".
			phone = "";
		}
		return phone;
	}
	
	public final static String getSdkVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public final static String getUA(Context context){
		// Building a WebView here requires the caller to be on the UI thread.
		String userAgent = new WebView(context).getSettings().getUserAgentString();
        // If the marker is absent, indexOf gives -1 and the first six characters are cut instead.
        String sub = "zh-cn;";
        // skip the marker and the character after it
        userAgent = userAgent.substring(userAgent.indexOf(sub) + 7);
        return userAgent;
	}
	
	public final static int getVersionCode(Context context){
		PackageManager pm = context.getPackageManager();
		String pkgName = context.getPackageName();
		// Returned when the package lookup fails.
		int versionCode = 1;
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			versionCode = packageInfo.versionCode;
		}
		catch (NameNotFoundException e)
		{}
		return versionCode;
	}
	
	public final static String getVersionName(Context context){
		PackageManager pm = context.getPackageManager();
		String pkgName = context.getPackageName();
		// Returned when the package lookup fails.
		String versionName = "1.0.0";
		
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			versionName = packageInfo.versionName;
		}
		catch (NameNotFoundException e)
		{}
		return versionName;
	}
	
	public final static String getWidth(Context context){
		DisplayMetrics dMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int w=dMetrics.widthPixels;
		return w+"";
	}
		
	public final static boolean isExistSdCard(){
		// True only in the fully mounted state; read-only media counts as absent.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final static boolean isNetAvailable(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// False when there is no active network.
		return ni != null && ni.isAvailable();
	}
	
	public final static boolean isSimVaild(Context context){
		TelephonyManager telMgr = (TelephonyManager)context
			    .getSystemService(Context.TELEPHONY_SERVICE); 
		 int simState = telMgr.getSimState();
		 
		 // Any other state, including absent or locked, counts as invalid.
		 if (simState == TelephonyManager.SIM_STATE_READY)
		 {
			 return true;
		 }
		 else
		 {
			 return false;
		 }
	}
	
	public static void toCorner(View view, float cornerRadius) {
		if (cornerRadius == 0) {
			cornerRadius = defaultCornerRadius;
		}
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadii(new float[] { cornerRadius + 2.0F, cornerRadius + 2.0F, cornerRadius + 2.0F, cornerRadius + 2.0F, cornerRadius, cornerRadius, cornerRadius,
						cornerRadius });
		// Fixed light grey fill; unlike GetCorner, the color cannot be passed in.
		background.setColor(Color.rgb(240, 240, 240));
		view.setBackgroundDrawable(background);
	}
	
	public static void toCornerTop(View view, float cornerRadius) {
		if (cornerRadius == 0) {
			cornerRadius = defaultCornerRadius;
		}
		// Fixed blue top-to-bottom gradient, with only the top corners rounded.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.rgb(24, 162, 255), Color.rgb(0, 125, 231) });
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setCornerRadii(new float[] { cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, 0, 0, 0, 0 });
		view.setBackgroundDrawable(gd);
	}
}
