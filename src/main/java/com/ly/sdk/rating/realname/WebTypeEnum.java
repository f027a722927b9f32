/*
 * Gives each page kind a fixed int that callers pass on through getValue.
 */
package com.ly.sdk.rating.realname;

/**
 * Which page a RealNameWebView shows.
 */
public enum WebTypeEnum {
	/**
	 * RealNameActivity passes REALNAME_VIEW_ID's value, 4, when it builds its web view.
	 */
	BBS_VIEW_ID(1), WEIXIN_STORE_VIEW_ID(2), USER_CENTRY_VIEW_ID(3), REALNAME_VIEW_ID(4), CHARGE_REALNAME_VIEW_ID(5);

	private final int value;

	WebTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
