package com.ly.sdk.protocol;

import android.view.View;

import com.ly.sdk.utils.ResourceHelper;

// 退出按钮：提示后退出游戏
class LYProtocolDialog$1 implements View.OnClickListener {
	final LYProtocolDialog dialog;

	LYProtocolDialog$1(LYProtocolDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		dialog.dismiss();
		ResourceHelper.showTip(dialog.context, "R.string.ly_permission_exit_tip");
		// The exit runs 3 seconds later, so the tip stays visible first.
		dialog.exitGame();
	}
	
}
