package com.ly.sdk.verify;

import android.text.TextUtils;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.utils.GUtils;
import com.ly.sdk.utils.LYAliyunSLS;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class LYProxy {



	public final static String LYSERVER_URL = "https://api.sdkserver.example";
	public final static String LYSERVER_URL_B = "https://api-b.sdkserver.example";
	public final static String LYSERVER_TIMEREPORT_URL = "https://track.sdkserver.example";
	public static String evn = "";
	public static String grayDomain = null;
	public static boolean changeServerUrl = false;
	public static String getLYServerUrl() {
		String baseUrl;
		// A non-empty grayDomain overrides both fixed URLs; changeServerUrl is consulted only when
		// it is null or empty.
		if (!TextUtils.isEmpty(grayDomain)){
			baseUrl = grayDomain;
		} else {
			if (!changeServerUrl) {
				baseUrl = LYSERVER_URL;
			} else {
				baseUrl = LYSERVER_URL_B;
			}
		}
		return baseUrl;
	}

	public static String tokenResultStr = "";
	private static boolean authing = false;
	public static native UToken auth(String token);

	private static native UToken parseAuthResult(String authStr);

	private static void handlerAdid(UToken uToken, JSONObject dataObj) {
		JSONObject adinfo = dataObj.optJSONObject("adInfo");

		// The ad id stays unset when "adInfo" is absent.
		if (adinfo != null){
			uToken.setAdId(adinfo.optString("adId"));
		}
	}

	// 获取服务端订单号等
	private static LyResult parseOrderResult(String orderResult){
		try {
			JSONObject jsonObj = new JSONObject(orderResult);
			// Only state 1 counts as success; anything else shows a toast and sends a failure
			// report.
			if (jsonObj.optInt("state") == 1){
			} else {
				GUtils.toastMsg("state: " + jsonObj.optInt("state") + "  data: " + jsonObj.optString("data"));
				LYAliyunSLS.get_order_fail(LYSDK.getInstance().getContext(), jsonObj.optInt("state"),jsonObj.optString("data"));
			}
			// Any state is returned, including failures; invalid JSON or a missing "state" or
			// "data" makes getInt/getString throw, so the result is null.
			return new LyResult(jsonObj.getInt("state"), jsonObj.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static native String generateSign(PayParams pp) throws UnsupportedEncodingException;

	public static native LyResult getOrder(PayParams pp) ;

}
