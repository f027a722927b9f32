package com.ly.sdk.rating;

import android.os.AsyncTask;

public class LYRatingText {

	private static LYRatingText instance;
	public static String touristAddictLimitActiveTip;
	public static String touristPreAddictActiveTip;
	public static String juvenilesSecondsAddictLimitTip;
	
	public static String touristAddictLimitPassiveTip;
    public static String touristPreAddictPassiveTip;
    public static String juvenilesClockAddictLimitTip;
    
    public static String touristLoginTip;
	
	private native String getAntiAddictTipsText();
	private native void parseConfig(String result);
	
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
