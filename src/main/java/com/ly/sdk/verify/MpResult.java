package com.ly.sdk.verify;

/**
 * The MP server's answer: code 0 is success, mpOrder the order id.
 */
public class MpResult {

	private final int code;
	private final String mpOrder;
	private final String msg;

	public MpResult(int code, String mpOrder, String msg) {
		this.code = code;
		this.mpOrder = mpOrder;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMpOrder() {
		return mpOrder;
	}

	public String getMsg() {
		return msg;
	}
}
