/*
 * Shows a non-cancelable, two-button anti-addiction warning whose text and cancel label depend on
 * a type number from 0 to 4. The text comes from the matching LYRatingText field and falls back to
 * the string resource named by the type. Either button reports SUCCESS or CANCEL to the callback
 * and then dismisses the dialog. The enforce constructor always uses the tourist-login type and
 * can hide the cancel button.
 */
package com.ly.sdk.rating.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ly.sdk.rating.LYRatingText;

public class WarnDialog extends Dialog 
implements android.view.View.OnClickListener 
{

	public static final int LOGIN_GAME_TOURIST = 0; // 游客登录
	public static final int EXIT_GAME_TOURIST_TIMEOUT = 1;// 游客超时间退出游戏
	public static final int EXIT_GAME_NOAGE_TIMEOUT = 2;
	public static final int EXIT_GAME_NOAGE_TIME_LIMIT = 3;
	public static final int EXIT_GAME_TOURIST_TIME_TIP = 4; // 提示实名注册并且关闭游戏但不强制退出
	
	private WarnCallBackInterface callBack;
	private Activity mActivity;
	private boolean enforce = false;
	private int type = 0;
	private String content = "";
	private Button okBtn,cancelBtn;

	/**
	 * Tourist-login dialog; with enforce true only OK is shown, so the callback can only receive
	 * SUCCESS.
	 */
	public WarnDialog(Activity activity,boolean enforce,  WarnCallBackInterface callBack) {
		super(activity);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		mActivity = activity;
		this.callBack = callBack;
		this.enforce = enforce;
		type = LOGIN_GAME_TOURIST;
		initView(activity);
	}

	/**
	 * type must be 0 to 4, because initView uses it to index a five-entry array; enforce stays
	 * false, so both buttons show.
	 */
	public WarnDialog(Activity activity,int type,WarnCallBackInterface call) {
		super(activity);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		mActivity = activity;
		callBack = call;
		enforce = false;
		this.type = type;
		initView(activity);
	}
	
	/**
	 * Null or empty text falls back to the resource string.
	 */
	private String getContent(String content ,int defaultContentId) {
		return TextUtils.isEmpty(content) ? mActivity.getString(defaultContentId) : content;
	}

	public static enum ActivateStatus { 
		SUCCESS,CANCEL;
	} 
	
	private void initView(Context context) {
		setContentView(ResUtil.getLayoutId(context, "ly_warn_dialog_view"));
		// The server's tip for this type, by type number; the built-in text when it gave none.
		String[] tips = { LYRatingText.touristLoginTip, LYRatingText.touristAddictLimitPassiveTip,
				LYRatingText.juvenilesSecondsAddictLimitTip, LYRatingText.juvenilesClockAddictLimitTip, LYRatingText.touristPreAddictPassiveTip };
		content = getContent(tips[type], ResUtil.getStringId(context, "ly_warn_content_" + type));
		((TextView) findViewById(ResUtil.getId(context, "ly_warn_dialog_view_content"))).setText(content);
		okBtn = (Button) findViewById(ResUtil.getId(context, "ly_warn_dialog_view_ok"));
		cancelBtn = (Button) findViewById(ResUtil.getId(context, "ly_warn_dialog_view_cancel"));
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// Only the login and tip types keep the default cancel label.
		if (type != LOGIN_GAME_TOURIST && type != EXIT_GAME_TOURIST_TIME_TIP) {
			// Cancel on these ends the game.
			cancelBtn.setText(ResUtil.getStringId(context, "ly_warn_exit"));
		}
		if (enforce) {
			cancelBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// The callback runs before dismiss, so it can already clear state such as the caller's
		// shared dialog reference.
		if (view.getId() == ResUtil.getId(getContext(), "ly_warn_dialog_view_ok")) {
			callBack.call(ActivateStatus.SUCCESS, null);
			dismiss();
		} else if (view.getId() == ResUtil.getId(getContext(), "ly_warn_dialog_view_cancel")) {
			callBack.call(ActivateStatus.CANCEL, null);
			dismiss();
		}
	}

	public interface WarnCallBackInterface{
		public void call(ActivateStatus status, String errInfo);
	}
}
