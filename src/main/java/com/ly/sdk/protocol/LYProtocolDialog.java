/*
 * Asks the player to accept the registration agreement, user agreement and children's rules before
 * the game goes on. The visible window is a separate AlertDialog built in the constructor and
 * filled from a layout in doShow. This Dialog subclass owns it, routes dismiss to it and holds the
 * three URLs read from an asset properties file. Acceptance is kept as a boolean in
 * SharedPreferences, and the static isShowing flag stops showDialog from stacking a second prompt.
 * Agree saves the flag and calls the listener, Close only hides, and Exit hides, shows a tip and
 * later ends the process.
 */
package com.ly.sdk.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ly.sdk.SDKParams;
import com.ly.sdk.SDKTools;
import com.ly.sdk.rating.realname.ResUtil;
import com.ly.sdk.utils.ResourceHelper;

import java.util.Map;

public class LYProtocolDialog extends Dialog {
	String protocolUrl; // 注册协议
	String userUrl; // 用户协议
	String childRuleUrl; // 儿童规则

	/**
	 * The Activity passed in, used for resources, the exit tip, opening protocol pages and
	 * finishing on exit.
	 */
	Activity context;

	IProtocolListener listener;

	private boolean isCheck = false;

	private AlertDialog ad;

	/**
	 * Holds only the last dialog built by showDialog; each new prompt replaces it.
	 */
	private static LYProtocolDialog dialog;

	static boolean isShowing;

	public LYProtocolDialog(Activity context, String protocolUrl, String userUrl, String childRuleUrl, int theme) {
		super(context, theme);

		this.context = context;
		this.protocolUrl = protocolUrl;
		this.userUrl = userUrl;
		this.childRuleUrl = childRuleUrl;
		ad = new AlertDialog.Builder(context).create();
		// With cancel and outside-touch cancel off, the back key and taps outside do nothing, so
		// the prompt closes only through its buttons.
		ad.setCancelable(false);
		ad.setCanceledOnTouchOutside(false);
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
	}

	final void exitGame() {
		// Runs on the main looper after 3000 ms, leaving the exit tip on screen; then the activity
		// finishes and System.exit(0) ends the whole process.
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
		// The layout is set after show() because an AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier; the findViewById calls must
		// follow for the same reason.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(ResUtil.getLayoutId(context, "ly_protocol_dialog"));
		window.findViewById(ResUtil.getId(context, "ly_protocol_exit")).setOnClickListener(new ExitClickListener(this));
		window.findViewById(ResUtil.getId(context, "ly_protocol_close")).setOnClickListener(new CloseClickListener(this));
		window.findViewById(ResUtil.getId(context, "ly_protocol_agree")).setOnClickListener(new AgreeClickListener(this));
		// Each link listener gets its TextView, so the protocol page opens with that view's
		// current text.
		TextView regtv = (TextView) window.findViewById(ResUtil.getId(context, "ly_protocol_reg"));
		regtv.setOnClickListener(new RegProtocolClickListener(this, regtv));
		TextView privatetv = (TextView) window.findViewById(ResUtil.getId(context, "ly_protocol_user"));
		privatetv.setOnClickListener(new UserProtocolClickListener(this, privatetv));
		TextView childRuletv = (TextView) window.findViewById(ResUtil.getId(context, "ly_protocol_child"));
		childRuletv.setOnClickListener(new ChildRuleClickListener(this, childRuletv));
		ad.setOnDismissListener(new ShowingFlagDismissListener());
		isShowing = true;
	}

	public static void showDialog(Activity context, boolean agree, IProtocolListener listener) {
		// A null context counts as not agreed, so the prompt path is taken.
		if (getIsProtocol(context)) {
			// Already agreed: not asked again; with agree the game goes on (logs in) at once.
			if (agree && listener != null) {
				listener.onAgreed();
			}
			return;
		}
		// While a prompt is up this call returns at once, and the listener passed now is never
		// stored; only the first caller's listener hears Agree.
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
		SharedPreferences sharedPreferences = context.getSharedPreferences("lyprotocol", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("protocolstate", flag);
		// commit() writes synchronously, so the flag is stored before Agree calls onAgreed.
		editor.commit();
	}

	public static boolean getIsProtocol(Context context) {
		if (context == null) {
			return false;
		}
		return context.getSharedPreferences("lyprotocol", Context.MODE_PRIVATE).getBoolean("protocolstate", false);
	}

	/**
	 * Reads the keys protocolUrl, userUrl and childRuleUrl from the assets file
	 * ly_protocol_config.properties.
	 */
	public static SDKParams doSDKParams(Context context) {
		Map<String, String> configs = SDKTools.getAssetPropConfigNormal(context, "ly_protocol_config.properties");
		return new SDKParams(configs);
	}

	// 退出按钮：提示后退出游戏
	static class ExitClickListener implements View.OnClickListener {
		final LYProtocolDialog dialog;

		ExitClickListener(LYProtocolDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			dialog.dismiss();
			ResourceHelper.showTip(dialog.context, "R.string.ly_permission_exit_tip");
			dialog.exitGame();
		}
	}

	// 关闭按钮
	static class CloseClickListener implements View.OnClickListener {
		final LYProtocolDialog dialog;

		CloseClickListener(LYProtocolDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			// Closes without saving agreement, so the next showDialog asks again.
			dialog.dismiss();
		}
	}

	// 同意按钮
	static class AgreeClickListener implements View.OnClickListener {
		final LYProtocolDialog dialog;

		AgreeClickListener(LYProtocolDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			dialog.dismiss();
			// Saved before the listener runs, so a showDialog called from onAgreed sees the
			// agreement and does not prompt again.
			LYProtocolDialog.saveIsProtocol(dialog.context, true);

			// 同意协议，执行登录方法
			if (dialog.listener != null) {
				dialog.listener.onAgreed();
			}
		}
	}

	// 打开注册协议
	static class RegProtocolClickListener implements View.OnClickListener {

		final LYProtocolDialog dialog;
		final TextView regtv;

		RegProtocolClickListener(LYProtocolDialog dialog, TextView tv) {
			this.dialog = dialog;
			this.regtv = tv;
		}

		@Override
		public void onClick(View view) {
			LYProtocolActivity.showProtocol(dialog.context, dialog.protocolUrl, regtv.getText().toString());
		}
	}

	// 打开用户协议
	static class UserProtocolClickListener implements View.OnClickListener {
		final LYProtocolDialog dialog;
		final TextView privatetv;

		UserProtocolClickListener(LYProtocolDialog dialog, TextView view) {
			this.dialog = dialog;
			this.privatetv = view;
		}

		@Override
		public void onClick(View view) {

			LYProtocolActivity.showProtocol(dialog.context, dialog.userUrl, privatetv.getText().toString());
		}
	}

	// 打开儿童规则
	static class ChildRuleClickListener implements View.OnClickListener {
		final LYProtocolDialog dialog;
		final TextView childRuletv;

		ChildRuleClickListener(LYProtocolDialog dialog, TextView view) {
			this.dialog = dialog;
			this.childRuletv = view;
		}

		@Override
		public void onClick(View view) {
			LYProtocolActivity.showProtocol(dialog.context, dialog.childRuleUrl, childRuletv.getText().toString());
		}
	}

	static class ShowingFlagDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// Clears the flag on any dismissal of the AlertDialog, including ones that do not go
			// through the overridden dismiss().
			LYProtocolDialog.isShowing = false;// 更改提示框的状态
		}
	}
}
