/*
 * Posts point data over HTTP and falls back on the local point cache when a send does not succeed.
 * A single lazily created instance keeps the first caller's Context for database access. doRequest
 * sends through doRequestImpl and judges the body with getResultState. Unless the call is flagged
 * as coming from the cache, it stores the data through PointDBHelper when the body does not report
 * code 200.
 */
package com.ly.sdk.point.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ly.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PointGetDataImpl {

	private static PointGetDataImpl mInstance = null;
	private Context mContext;

	private PointGetDataImpl(Context context) {
		this.mContext = context;
	}

	public synchronized static PointGetDataImpl getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PointGetDataImpl(context);
		}
		return mInstance;
	}

	public synchronized String doRequest(String url, String data) {
		return doRequest(url, data, false);
	}

	/**
	 * Both overloads hold the instance lock, so sends through them run one at a time; fromCache
	 * true skips storing, so resending cached data does not write it to the cache again.
	 */
	public synchronized String doRequest(String url, String data, boolean fromCache) {
		String result = doRequestImpl(url, data);
		if (!fromCache) {
			if (!getResultState(result)) {
				// 若发送失败，则记录数据、则存储到数据库中。
				PointDBHelper.getDatabaseInstance(mContext).insertData(data);
			}
		}
		return result;
	}

	/**
	 * Posts data to url and returns the answer's body, or "" when there is none.
	 */
	public String doRequestImpl(String url, String data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream os = conn.getOutputStream();
			os.write(data.getBytes("UTF-8"));
			os.close();
			// Status 400 and above reads the error stream so the server's error body is still
			// returned; when that stream is null the body becomes "".
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			byte[] body = convertInputStreamToByteArray(in);
			return body == null ? "" : new String(body, "UTF-8");
		} catch (Exception e) {
			Log.e("LYSDK", "doRequestImpl " + url + " failed", e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * True only for a JSON object whose "code" is 200; empty or non-JSON input, or a missing code
	 * (optInt gives 0), yields false.
	 */
	public static boolean getResultState(String res) {

		if (!TextUtils.isEmpty(res)) {
			try {
				JSONObject jobj = new JSONObject(res);
				return (200 == jobj.optInt("code"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public byte[] convertInputStreamToByteArray(InputStream inputStream) {
		if (inputStream == null)
			return null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count = 0;
			// Reads 4096-byte chunks until read returns -1; an exception mid-read yields null,
			// dropping what was already read.
			while ((count = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
