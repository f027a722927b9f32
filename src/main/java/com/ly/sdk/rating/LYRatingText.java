/*
 * Fetches the anti-addiction tip texts from /config/texts off the main thread and keeps them in
 * static fields that WarnDialog picks by dialog type. The fields stay null until a response
 * arrives, keys the server omits keep their previous value, and WarnDialog shows its built-in text
 * wherever a field is null or empty.
 */
package com.ly.sdk.rating;

import android.os.AsyncTask;

import com.ly.sdk.log.Log;
import com.ly.sdk.verify.LYProxy;

import org.json.JSONObject;

public class LYRatingText {

	private static LYRatingText instance;
	public static String touristAddictLimitActiveTip;
	public static String touristPreAddictActiveTip;
	public static String juvenilesSecondsAddictLimitTip;
	
	public static String touristAddictLimitPassiveTip;
    public static String touristPreAddictPassiveTip;
    public static String juvenilesClockAddictLimitTip;
    
    public static String touristLoginTip;
	
	private String getAntiAddictTipsText() {
		return LYProxy.requestWithUser("/config/texts", "");
	}
	/**
	 * Runs on the main thread from onPostExecute; a null from stateData changes nothing.
	 */
	private void parseConfig(String result) {
		Log.i("LYSDK", "texts = " + result);
		JSONObject data = LYProxy.stateData(result);
		if (data == null) {
			return;
		}
		touristAddictLimitActiveTip = data.optString("touristAddictLimitActiveTip", touristAddictLimitActiveTip);
		touristPreAddictActiveTip = data.optString("touristPreAddictActiveTip", touristPreAddictActiveTip);
		juvenilesSecondsAddictLimitTip = data.optString("juvenilesSecondsAddictLimitTip", juvenilesSecondsAddictLimitTip);
		touristAddictLimitPassiveTip = data.optString("touristAddictLimitPassiveTip", touristAddictLimitPassiveTip);
		touristPreAddictPassiveTip = data.optString("touristPreAddictPassiveTip", touristPreAddictPassiveTip);
		juvenilesClockAddictLimitTip = data.optString("juvenilesClockAddictLimitTip", juvenilesClockAddictLimitTip);
		touristLoginTip = data.optString("touristLoginTip", touristLoginTip);
	}
	
	private LYRatingText() {
		
	}
	
	public static synchronized LYRatingText getInstatnce() {
		if(instance == null) {
			instance = new LYRatingText();
		}
		return instance;
	}
	
	public void initSDKText() {
		new SDKTextTask().execute();
	}

	/**
	 * Inner class so that it can call the instance's private fetch and parse methods.
	 */
	class SDKTextTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... obj) {
			return getAntiAddictTipsText();
		}

		@Override
		protected void onPostExecute(String result) {
			parseConfig(result);
		}
	};
}
