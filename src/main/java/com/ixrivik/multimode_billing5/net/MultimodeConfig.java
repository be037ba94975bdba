package com.ixrivik.multimode_billing5.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 计费配置：AppId、cpId、复籍(fid)、IMSI，以及错误码对应的提示文字
 */
public class MultimodeConfig {
	private static String appId = "";
	private static String cpId = "";
	private static String fidsms = "";
	private static String imsi = "";

	public static Map<Integer, String> map = new HashMap<Integer, String>();

	public static void initMessage() {
		map.put(101, "AppId配置错误");
		map.put(102, "读取配置信息失败");
		map.put(103, "cpId配置错误");
		map.put(104, "复籍信息错误");
		map.put(105, "未读取到手机卡信息");
		map.put(202, "网络不可用");
		map.put(204, "网络连接超时");
		map.put(303, "短信发送失败");
		map.put(304, "短信发送超时");
		map.put(305, "非联通手机卡");
		map.put(401, "计费请求失败");
		map.put(402, "订单信息错误");
		map.put(501, "服务器错误");
		map.put(502, "服务器无响应");
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		MultimodeConfig.appId = appId;
	}

	public static String getCpId() {
		return cpId;
	}

	public static void setCpId(String cpId) {
		MultimodeConfig.cpId = cpId;
	}

	public static String getFidsms() {
		return fidsms;
	}

	public static void setFidsms(String fidsms) {
		MultimodeConfig.fidsms = fidsms;
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setImsi(String imsi) {
		MultimodeConfig.imsi = imsi;
	}
}
