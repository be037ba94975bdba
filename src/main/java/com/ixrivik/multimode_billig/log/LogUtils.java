package com.ixrivik.multimode_billig.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.ixrivik.MultimodeBilling.tools.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计费日志：写入外部存储的日志文件，并在SharedPreferences中记录上传标志、首次使用和使用次数
 */
public class LogUtils {
	private static final String KEY_UPDATE_LOG = "updateLog";
	private static final String KEY_FIRST_USE = "firstUseSdk";
	private static final String KEY_COUNTS = "counts";

	private static boolean smsFee = true;

	/**
	 * Log.i，并在 fileName.txt 中追加一行带时间的日志
	 */
	public static void myLog_i(String msg, String tag, String fileName) {
		Log.i(tag, msg);
		File file = new File(GetTotalFilePath(fileName + ".txt"));
		file.getParentFile().mkdirs();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try {
			FileWriter writer = new FileWriter(file, true);
			writer.write(time + " " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e(tag, "write log failed", e);
		}
	}

	public static String GetTotalFilePath(String fileName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/multimode_billing/log/" + fileName;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(MyApplication.SHARED_NAME, Context.MODE_PRIVATE);
	}

	public static void setUpdateLog(Context context, boolean update) {
		prefs(context).edit().putBoolean(KEY_UPDATE_LOG, update).commit();
	}

	public static boolean getUpdateLog(Context context) {
		return prefs(context).getBoolean(KEY_UPDATE_LOG, false);
	}

	/**
	 * 首次使用的信息上传成功之前为true
	 */
	public static boolean getFirstUseSdk(Context context) {
		return prefs(context).getBoolean(KEY_FIRST_USE, true);
	}

	public static void setFirstUseSdk(Context context, boolean first) {
		prefs(context).edit().putBoolean(KEY_FIRST_USE, first).commit();
	}

	/**
	 * 使用次数加一
	 */
	public static void setCounts(Context context) {
		prefs(context).edit().putInt(KEY_COUNTS, getCounts(context) + 1).commit();
	}

	public static int getCounts(Context context) {
		return prefs(context).getInt(KEY_COUNTS, 0);
	}

	/**
	 * 删除日志文件，使用次数重新开始
	 */
	public static void deleteFile(String name, Context context) {
		new File(GetTotalFilePath(name + ".txt")).delete();
		prefs(context).edit().putInt(KEY_COUNTS, 0).commit();
	}

	/**
	 * 用户第一次确认短信资费时为true，之后为false
	 */
	public static synchronized boolean getSmsFee() {
		boolean first = smsFee;
		smsFee = false;
		return first;
	}
}
