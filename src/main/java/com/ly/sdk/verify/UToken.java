/*
 * Holds the user a login produced: the four constructor values are set once, while adId and the
 * real-name info arrive later through their setters.
 */
package com.ly.sdk.verify;

/**
 * The SDK server's answer to a login: the SDK's own user and the channel's.
 */
public class UToken {

	private int userID;
	private String sdkUserID;
	private String username;
	private String token;
	private String adId;
	private LRealNameInfo realNameInfo;

	public UToken(int userID, String sdkUserID, String username, String token) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.token = token;
	}

	public int getUserID() {
		return userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	/**
	 * Null until setRealNameInfo is called.
	 */
	public LRealNameInfo getRealNameInfo() {
		return realNameInfo;
	}

	public void setRealNameInfo(LRealNameInfo realNameInfo) {
		this.realNameInfo = realNameInfo;
	}
}
