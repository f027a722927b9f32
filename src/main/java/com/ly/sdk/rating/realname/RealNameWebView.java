/*
 * Hosts a web page inside a dialog for real-name and related pages, sized to the screen and linked
 * to the page through a JsAndroid bridge. The constructor picks WebView settings by view type. It
 * installs a client that keeps same-host links in the view and sends other schemes and hosts
 * outside. It loads the URL only when there is a network and the URL is non-empty. A main-looper
 * Handler, handed to the bridge, hides the progress bar and can shrink or reveal the view. After
 * matching page loads, the user, device and channel are passed to the page's setup function.
 */
package com.ly.sdk.rating.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ly.sdk.LYSDK;
import com.ly.sdk.log.Log;
import com.ly.sdk.utils.GUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RealNameWebView extends BaseView {
	public WebView webview;
	public ProgressBar progressBar;
	private Activity mActivity;
	/**
	 * Height cap in pixels; the constructor resets it to the screen height, and each accepted
	 * resize lowers it.
	 */
	private int windowHeight = 1300;
	LayoutInflater inflater;
	private Dialog mDialog;
	private String mUrl;
	
	private boolean isCancelDialog = false;
	
	/**
	 * Handles bridge messages on the main thread: 1 hides the progress bar, 2 also resizes the
	 * view, and 3 also makes the WebView visible.
	 */
	private Handler hander = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			int flag = msg.what;
			if (flag == 2) {
				Bundle bd = msg.getData();
				int dValue = bd.getInt("DValue");
				int widthPixels = bd.getInt("widthPixels");
				if (progressBar.getVisibility() == View.VISIBLE) {
					try {
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {

					}
				}
				// The page height from DValue gets a 10% margin and is then converted to pixels.
				dValue = DensityUtil.dip2px(getContext(), dValue * 1.1f);
				// A new height applies only if it is more than 300 px below the current cap, so
				// the view can only shrink. E.g. with a cap of 1920, a height of 1200 px applies
				// and the cap becomes 1200; a later 1000 px is ignored, since 200 is not over 300.
				if (webview.getLayoutParams().height != dValue && windowHeight - dValue > 300) {
					windowHeight = dValue;
					ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();
					layoutParams.height = windowHeight;
					webview.setLayoutParams(layoutParams);
				}
			} else if (flag == 1) {
				if (progressBar.getVisibility() == View.VISIBLE) {
					try {
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {

					}
				}
			} else if (flag == 3) {
				if (progressBar.getVisibility() == View.VISIBLE) {
					try {
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {

					}
				}
				webview.setVisibility(View.VISIBLE);
			}
		};
	};

	public RealNameWebView(Dialog dialog,String url, int type) {
		super(LYSDK.getInstance().getContext(), ResUtil.getLayoutId(LYSDK.getInstance().getApplication(), "ly_bbs_view"));
		this.mDialog = dialog;
		mActivity = LYSDK.getInstance().getContext();
		mUrl = url;
		inflater = LayoutInflater.from(getContext());
		Log.i("LYSDK", "RealNameActivity");
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		windowHeight = displayMetrics.heightPixels;
		webview = (WebView) mainView.findViewById(ResUtil.getId(getContext(), "ly_bbs_webview"));
		webview.setBackgroundColor(Color.parseColor("#ffF2EBDC"));
		if (WebTypeEnum.BBS_VIEW_ID.getValue() == type || WebTypeEnum.WEIXIN_STORE_VIEW_ID.getValue() == type) {
			progressBar = (ProgressBar) mainView.findViewById(ResUtil.getId(getContext(), "ly_bbs_pbar"));
		} else {
			progressBar = (ProgressBar) mainView.findViewById(ResUtil.getId(getContext(), "ly_bbs_pbar"));
		}

		webview.requestFocus();
		// The user-center type gets DOM storage, third-party cookies and mixed content on Lollipop
		// and later, no caching, and removal of three built-in JavaScript interfaces; other types
		// get zoom and a wide viewport instead.
		if (type == WebTypeEnum.USER_CENTRY_VIEW_ID.getValue()) {
			String APP_CACHE_DIRNAME = LYSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + "/TapTapForumWebCache";
			CookieSyncManager.createInstance(LYSDK.getInstance().getContext());
			webview.getSettings().setDomStorageEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			webview.getSettings().setAppCacheEnabled(false);
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.getSettings().setSupportMultipleWindows(true);
			webview.getSettings().setAppCachePath(APP_CACHE_DIRNAME);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webview.isHardwareAccelerated();
					webview.removeJavascriptInterface("searchBoxJavaBridge_");
					webview.removeJavascriptInterface("accessibility");
					webview.removeJavascriptInterface("accessibilityTraversal");
			}
		} else  {
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.getSettings().setSupportZoom(true);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setAllowContentAccess(true);
		}
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The handler above is passed to the bridge object that the page sees as JsAndroid.
		webview.addJavascriptInterface(new WebJsInterface(hander), "JsAndroid");

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The environment is pushed to the page whenever the URL contains one of these
				// fragments or the view type is BBS, real-name or charge real-name, so setup runs
				// after every such load.
				if (url.contains(".com/sdkv2") || url.contains("kf.s") || url.contains("kf2.s") || url.contains("e.com/sdkv2")
						|| url.contains("kf.c") || url.contains("kf2.c") || type == WebTypeEnum.BBS_VIEW_ID.getValue()
						|| type == WebTypeEnum.REALNAME_VIEW_ID.getValue()
						|| type == WebTypeEnum.CHARGE_REALNAME_VIEW_ID.getValue()) {
					getRealNameEnvironment();
				}
				super.onPageFinished(view, url);
			}
			
			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				super.onPageStarted(view, url, bitmap);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open the dialer through an outside app; if none can handle them,
				// returning false lets the WebView load the link itself.
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						mActivity.startActivity(intent);
					} catch (Exception e) {
						return false;
					}
					return true;
				} else if (url.startsWith("taptap:")) {
					return true;
				} else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
					// Another site opens in the browser, away from this view's JsAndroid bridge.
					try {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
					}
					return true;
				} else {
					// Same-host links reload in this view, with the current page sent as Referer.
					Map<String, String> extraHeaders = new HashMap<String, String>();
					if (view.getUrl() != null) {
						extraHeaders.put("Referer", view.getUrl());
					}
					view.loadUrl(url, extraHeaders);
					return true;
				}
			}
		});

		webview.setWebChromeClient(new RealNameChromeClient());
		// Without a network or a URL, nothing is loaded.
		if (isNetworkConnected(getContext()) && url != null && !"".equals(url)) {
			webview.loadUrl(url);
		}
	}

	class RealNameChromeClient extends WebChromeClient {
		public RealNameChromeClient() {
			super();
		}

		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		@Override
		public void onProgressChanged(WebView view, final int progress) {
			// At progress 1 the height returns to MATCH_PARENT, undoing an earlier shrink.
			// windowHeight is not reset, though, so later shrinks must still clear the last cap by
			// more than 300 px; at 100 the bar hides.
			progressBar.setVisibility(View.VISIBLE);

			progressBar.setProgress(progress);
			if (1 == progress) {
				ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				webview.setLayoutParams(layoutParams);

			}
			if (progress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, progress);
		}
	}

	/**
	 * False when there is no active network; a connection still being set up counts as connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null ? ni.isConnectedOrConnecting() : false;
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * 获取网页所需的用户信息
	 */
	public void getRealNameEnvironment() {
		Log.i("LYSDK", "getRealNameEnvironment == ");
		// A JSONException stops filling the object, but whatever was put so far is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LYSDK.getInstance().getUToken().getUserID());
			jsonObject.put("deviceId", GUtils.getDeviceID(LYSDK.getInstance().getApplication()));
			jsonObject.put("channelId", LYSDK.getInstance().getCurrChannelself());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String environment = jsonObject.toString();
		String content = "javascript:setup(" + environment + ")";
		// Older versions run the script through a javascript: URL; newer ones use
		// evaluateJavascript and ignore the returned value.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webview.loadUrl(content);
		} else {
			webview.evaluateJavascript(content, new ValueCallback<String>() {

				@Override
				public void onReceiveValue(String value) {
				}
			});
		}
	}
}
