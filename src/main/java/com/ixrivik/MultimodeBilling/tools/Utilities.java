package com.ixrivik.MultimodeBilling.tools;

/**
 * 计费短信的指令、计费类型和CP参数
 */
public class Utilities {
	private static Utilities instance;

	private String command = "MM";
	private String feetype = "01";
	private String cpparam = "0000000000000000";

	public static synchronized Utilities getInstances() {
		if (instance == null) {
			instance = new Utilities();
		}
		return instance;
	}

	public String getCommand() {
		return command;
	}

	public String getFeetype() {
		return feetype;
	}

	public String getCpparam() {
		return cpparam;
	}
}
