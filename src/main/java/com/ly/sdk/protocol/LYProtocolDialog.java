package com.ly.sdk.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.ly.sdk.SDKParams;
import com.ly.sdk.SDKTools;

import java.util.Map;

/**
 * Consent dialog for three agreement links. Dismissing it acts on the inner AlertDialog ad.
 */
public class LYProtocolDialog extends Dialog {
	String protocolUrl; // 注册协议
	String userUrl; // 用户协议
	String childRuleUrl; // 儿童规则

	Activity context;

	IProtocolListener listener;

	private boolean isCheck = false;

	private AlertDialog ad;

	private static LYProtocolDialog dialog;

	static boolean isShowing;

	public LYProtocolDialog(Activity context, String protocolUrl, String userUrl, String childRuleUrl, int theme) {
		super(context, theme);

		this.context = context;
		this.protocolUrl = protocolUrl;
		this.userUrl = userUrl;
		this.childRuleUrl = childRuleUrl;
		ad = new AlertDialog.Builder(context).create();
		// Back and outside touches are ignored, so the user has to press a button.
		ad.setCancelable(false);
		ad.setCanceledOnTouchOutside(false);
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
	}

	/**
	 * Waits 3000 ms on the main thread, then finishes the Activity and ends the process, so the
	 * exit tip has time to show.
	 */
	final void exitGame() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					context.finish();
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 3000);
	}

	/**
	 * Only ad is dismissed. isShowing is cleared only if that call does not throw.
	 */
	@Override
	public void dismiss() {
		if (ad != null) {
			try {
				ad.dismiss();
				isShowing = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private native void doShow();

	public native static void showDialog(Activity context, boolean agree, IProtocolListener listener);

	public static void saveIsProtocol(Context context, boolean flag) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("lyprotocol", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("protocolstate", flag);
		// commit writes synchronously, so the flag is stored before the method returns.
		editor.commit();
	}

	/**
	 * A null context or no stored value reads as not agreed.
	 */
	public static boolean getIsProtocol(Context context) {
		if (context == null) {
			return false;
		}
		return context.getSharedPreferences("lyprotocol", 0).getBoolean("protocolstate", false);
	}

	public static SDKParams doSDKParams(Context context) {
		Map<String, String> configs = SDKTools.getAssetPropConfigNormal(context, "ly_protocol_config.properties");
		return new SDKParams(configs);
	}

}
