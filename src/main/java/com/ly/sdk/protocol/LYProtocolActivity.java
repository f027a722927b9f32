/*
 * Opens an agreement page in its own Activity. showProtocol packs the url and title into the
 * Intent. onCreate reads them back to set the title and load the url in a full-screen WebView.
 */
package com.ly.sdk.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one agreement page, titled with the link's text.
 */
public class LYProtocolActivity extends Activity {

	public static void showProtocol(Activity context, String url, String title) {
		Intent intent = new Intent(context, LYProtocolActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
