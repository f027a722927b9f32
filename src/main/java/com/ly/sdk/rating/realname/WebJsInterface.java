/*
 * JavaScript-callable methods for a page in a WebView; each call only posts a Message to the given
 * Handler, so the Handler's thread handles the page's requests rather than the WebView's
 * JavaScript thread.
 */
package com.ly.sdk.rating.realname;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * The page's JsAndroid bridge: 1 loaded, 2 its content height, 3 show the page.
 */
public class WebJsInterface {
	/**
	 * Every call ends up on this Handler, and its Looper decides which thread reacts to the page.
	 */
	private final Handler handler;

	public WebJsInterface(Handler handler) {
		this.handler = handler;
	}

	@JavascriptInterface
	public void pageLoaded() {
		handler.sendEmptyMessage(1);
	}

	@JavascriptInterface
	public void setPageHeight(int dValue, int widthPixels) {
		// The two numbers go in the message's data Bundle, so the receiver must read them with
		// these same keys.
		Message msg = handler.obtainMessage(2);
		Bundle bd = new Bundle();
		bd.putInt("DValue", dValue);
		bd.putInt("widthPixels", widthPixels);
		msg.setData(bd);
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void showPage() {
		handler.sendEmptyMessage(3);
	}
}
