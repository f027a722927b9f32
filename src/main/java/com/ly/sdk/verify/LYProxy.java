/*
 * Talks to the SDK server with form-encoded requests: it picks a base URL, trades the channel's
 * login token for a UToken, and asks for order ids signed with MD5. Answers are JSON whose integer
 * "state" is 1 on success, with the payload under "data". Every call goes through request(), which
 * reads the static grayDomain and changeServerUrl each time, so changing them redirects the
 * requests that follow. A second auth call made while one is running returns null.
 */
package com.ly.sdk.verify;

import android.text.TextUtils;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.point.utils.PointGetDataImpl;
import com.ly.sdk.utils.GUtils;
import com.ly.sdk.utils.LYAliyunSLS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LYProxy {



	public final static String LYSERVER_URL = "https://api.sdkserver.example";
	public final static String LYSERVER_URL_B = "https://api-b.sdkserver.example";
	public final static String LYSERVER_TIMEREPORT_URL = "https://track.sdkserver.example";
	public static String evn = "";
	public static String grayDomain = null;
	public static boolean changeServerUrl = false;
	/**
	 * A non-empty grayDomain wins outright. Otherwise changeServerUrl picks the B host, so an
	 * empty grayDomain with changeServerUrl true gives LYSERVER_URL_B.
	 */
	public static String getLYServerUrl() {
		String baseUrl;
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

	/**
	 * Holds the raw answer of the latest auth call, even when that answer later fails to parse.
	 */
	public static String tokenResultStr = "";
	private static boolean authing = false;
	/**
	 * Sends the channel's login result to the SDK server; null when it is refused, fails, or another
	 * auth is still running.
	 */
	public static UToken auth(String token) {
		if (authing) {
			Log.e("LYSDK", "auth is running already");
			return null;
		}
		// The flag is cleared in finally, so an exception from request or parsing cannot leave
		// auth locked.
		authing = true;
		try {
			SDKParams params = LYSDK.getInstance().getSDKParams();
			// Every value except the channel id passes through encode, so a null value is sent as
			// an empty field.
			String data = "appID=" + encode(params.getString("LY_APPID")) + "&channelID=" + LYSDK.getInstance().getCurrChannelself()
					+ "&extension=" + encode(token) + "&deviceID=" + encode(GUtils.getDeviceID(LYSDK.getInstance().getApplication()))
					+ "&referrer=" + encode(LYUser.getInstance().getReferrer());
			tokenResultStr = request("/user/getToken", data);
			return parseAuthResult(tokenResultStr);
		} finally {
			authing = false;
		}
	}

	private static UToken parseAuthResult(String authStr) {
		try {
			JSONObject jsonObj = new JSONObject(authStr);
			// Any state other than 1 counts as a refusal. A missing state reads as 0 through
			// optInt.
			if (jsonObj.optInt("state") != 1) {
				Log.e("LYSDK", "auth failed: " + jsonObj.optString("data"));
				return null;
			}
			// getJSONObject throws if "data" is not an object; the catch below turns that into
			// null.
			JSONObject dataObj = jsonObj.getJSONObject("data");
			UToken uToken = new UToken(dataObj.optInt("userID"), dataObj.optString("sdkUserID"), dataObj.optString("username"), dataObj.optString("token"));
			handlerAdid(uToken, dataObj);
			return uToken;
		} catch (Exception e) {
			Log.e("LYSDK", "auth answer not understood: " + authStr, e);
			return null;
		}
	}

	/**
	 * adId is set only when the answer carries an "adInfo" object.
	 */
	private static void handlerAdid(UToken uToken, JSONObject dataObj) {
		JSONObject adinfo = dataObj.optJSONObject("adInfo");

		if (adinfo != null){
			uToken.setAdId(adinfo.optString("adId"));
		}
	}

	// 获取服务端订单号等
	private static LyResult parseOrderResult(String orderResult){
		try {
			JSONObject jsonObj = new JSONObject(orderResult);
			// On failure it shows a toast and reports to the log service, but still returns a
			// LyResult so the caller sees the state code.
			if (jsonObj.optInt("state") != 1) {
				GUtils.toastMsg("state: " + jsonObj.optInt("state") + "  data: " + jsonObj.optString("data"));
				LYAliyunSLS.get_order_fail(LYSDK.getInstance().getContext(), jsonObj.optInt("state"),jsonObj.optString("data"));
			}
			// getInt and getString throw when a field is absent, which makes the method return
			// null.
			return new LyResult(jsonObj.getInt("state"), jsonObj.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String generateSign(PayParams pp) throws UnsupportedEncodingException {
		// Unlike the request form, the signed string uses raw values. The app key is appended with
		// no separator, then the whole string is URL-encoded and hashed.
		String s = "userID=" + LYSDK.getInstance().getUToken().getUserID() + "&productID=" + pp.getProductId()
				+ "&productName=" + pp.getProductName() + "&money=" + pp.getPrice() + "&roleID=" + pp.getRoleId()
				+ "&serverID=" + pp.getServerId() + "&extension=" + pp.getExtAppData()
				+ LYSDK.getInstance().getSDKParams().getString("LY_APPKEY");
		try {
			StringBuilder sb = new StringBuilder();
			// %02x keeps leading zeros, so the byte 0x0a becomes "0a" and the digest is always 32
			// lowercase hex characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(URLEncoder.encode(s, "UTF-8").getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Asks the SDK server for the order of a logged-in user; null before login or when the answer
	 * can't be read.
	 */
	public static LyResult getOrder(PayParams pp) {
		UToken uToken = LYSDK.getInstance().getUToken();
		if (uToken == null) {
			Log.e("LYSDK", "getOrder before login");
			return null;
		}
		try {
			String data = "userID=" + uToken.getUserID() + "&productID=" + encode(pp.getProductId())
					+ "&productName=" + encode(pp.getProductName()) + "&productDesc=" + encode(pp.getProductDesc())
					+ "&money=" + pp.getPrice() + "&roleID=" + encode(pp.getRoleId()) + "&roleName=" + encode(pp.getRoleName())
					+ "&serverID=" + encode(pp.getServerId()) + "&extension=" + encode(pp.getExtAppData())
					+ "&sign=" + generateSign(pp);
			// An answer that can't be parsed yields null, the same as a call made before login.
			return parseOrderResult(request("/pay/getOrderID", data));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Posts the form to a route of the SDK server; the answer's body, or "".
	 */
	public static String request(String route, String form) {
		return PointGetDataImpl.getInstance(LYSDK.getInstance().getApplication()).doRequestImpl(getLYServerUrl() + route, form);
	}

	/**
	 * The same, with the logged-in user's userID ("" before login) in front of the form.
	 */
	public static String requestWithUser(String route, String form) {
		// userIDParam adds no separator, so the form must begin with "&": "&a=1" becomes
		// "userID=42&a=1".
		return request(route, userIDParam() + form);
	}

	/**
	 * "userID=" and the logged-in user's id, "" before login.
	 */
	public static String userIDParam() {
		UToken uToken = LYSDK.getInstance().getUToken();
		return "userID=" + (uToken == null ? "" : uToken.getUserID());
	}

	/**
	 * The "data" object of an answer whose state is 1; null for any other answer.
	 */
	public static JSONObject stateData(String answer) {
		try {
			JSONObject json = new JSONObject(answer);
			// A state of 1 whose "data" is not an object also returns null.
			return json.optInt("state") == 1 ? json.optJSONObject("data") : null;
		} catch (Exception e) {
			Log.e("LYSDK", "answer not understood: " + answer);
			return null;
		}
	}

	public static String encode(String value) {
		try {
			// null is encoded as "", and spaces become "+".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

}
