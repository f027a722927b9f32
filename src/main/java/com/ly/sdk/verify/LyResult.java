package com.ly.sdk.verify;

/**
 * The SDK server's answer: state 1 is success, data the order id or the reason.
 */
public class LyResult {

	private final int state;
	private final String data;

	public LyResult(int state, String data) {
		this.state = state;
		this.data = data;
	}

	public int getState() {
		return state;
	}

	public String getData() {
		return data;
	}
}
