package com.ly.sdk.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ly.sdk.SDKParams;
import com.ly.sdk.SDKTools;
import com.ly.sdk.rating.realname.ResUtil;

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

	private void doShow() {
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(ResUtil.getLayoutId(context, "ly_protocol_dialog"));
		window.findViewById(ResUtil.getId(context, "ly_protocol_exit")).setOnClickListener(new LYProtocolDialog$1(this));
		window.findViewById(ResUtil.getId(context, "ly_protocol_close")).setOnClickListener(new LYProtocolDialog$2(this));
		window.findViewById(ResUtil.getId(context, "ly_protocol_agree")).setOnClickListener(new LYProtocolDialog$3(this));
		TextView regtv = (TextView) window.findViewById(ResUtil.getId(context, "ly_protocol_reg"));
		regtv.setOnClickListener(new LYProtocolDialog$4(this, regtv));
		TextView privatetv = (TextView) window.findViewById(ResUtil.getId(context, "ly_protocol_user"));
		privatetv.setOnClickListener(new LYProtocolDialog$5(this, privatetv));
		TextView childRuletv = (TextView) window.findViewById(ResUtil.getId(context, "ly_protocol_child"));
		childRuletv.setOnClickListener(new LYProtocolDialog$6(this, childRuletv));
		ad.setOnDismissListener(new LYProtocolDialog$8());
		isShowing = true;
	}

	public static void showDialog(Activity context, boolean agree, IProtocolListener listener) {
		if (getIsProtocol(context)) {
			// Already agreed: not asked again; with agree the game goes on (logs in) at once.
			if (agree && listener != null) {
				listener.onAgreed();
			}
			return;
		}
		if (isShowing) {
			return;
		}
		SDKParams params = doSDKParams(context);
		dialog = new LYProtocolDialog(context, params.getString("protocolUrl"), params.getString("userUrl"),
				params.getString("childRuleUrl"), android.R.style.Theme_Dialog);
		dialog.listener = listener;
		dialog.doShow();
	}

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
