package com.ixrivik.multimode_billig.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixrivik.MultimodeBilling.tools.MyApplication;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传计费日志和设备信息（POST，在后台线程）
 */
public class LogNet {
	private static LogNet instance;
	private static final Map<String, String> params = new LinkedHashMap<String, String>();

	public static synchronized LogNet getInstance() {
		if (instance == null) {
			instance = new LogNet();
		}
		return instance;
	}

	/**
	 * 上传所带的设备信息
	 */
	public static void initParams(Context context) {
		synchronized (params) {
			params.put("imsi", PhoneInfoTools.getIMSI(context));
			params.put("imei", PhoneInfoTools.getIMEI(context));
			params.put("phone", PhoneInfoTools.getPhoneNum(context));
			params.put("model", Build.MODEL);
			params.put("sdkVersion", PhoneInfoTools.getSdkVersion());
			params.put("screen", PhoneInfoTools.getDisplayMetrics(context));
			params.put("density", PhoneInfoTools.getDensity(context));
			params.put("apn", PhoneInfoTools.getAPN(context));
			params.put("appId", PhoneInfoTools.getAppid(context));
			params.put("cpId", PhoneInfoTools.getCpid(context));
			params.put("fid", PhoneInfoTools.getFidSms(context));
			params.put("appVersion", PhoneInfoTools.getVersionName(context));
			params.put("sdkPayVersion", MyApplication.getVersion());
		}
	}

	public static boolean isNetWorkAvaible(Context context) {
		return PhoneInfoTools.isNetAvailable(context);
	}

	/**
	 * 上传日志文件；成功后清除上传标志
	 */
	public void UpdateHttpLog(final String url, final String filePath, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (post(url, "log", new String(Files.readAllBytes(new File(filePath).toPath()), "UTF-8"))) {
						LogUtils.setUpdateLog(context, false);
					}
				} catch (IOException e) {
					Log.e("sdkpay", "upload log failed", e);
				}
			}
		}).start();
	}

	/**
	 * 上传设备信息；成功后不再是首次使用
	 */
	public void UpdateHttpMessage(final String url, final String msg, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (post(url, "msg", msg)) {
						LogUtils.setFirstUseSdk(context, false);
					}
				} catch (IOException e) {
					Log.e("sdkpay", "upload message failed", e);
				}
			}
		}).start();
	}

	/**
	 * 以表单POST设备信息和 name=value；返回HTTP 200
	 */
	private static boolean post(String url, String name, String value) throws IOException {
		StringBuilder body = new StringBuilder();
		synchronized (params) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				body.append(p.getKey()).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8")).append('&');
			}
		}
		body.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			conn.disconnect();
		}
	}
}
