package com.ly.sdk.protocol;

import android.view.View;

// 同意按钮
class LYProtocolDialog$3 implements View.OnClickListener {
	final LYProtocolDialog dialog;

	LYProtocolDialog$3(LYProtocolDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		dialog.dismiss();
		// Saved before onAgreed, so the listener already sees getIsProtocol true.
		LYProtocolDialog.saveIsProtocol(dialog.context, true);
		
		// 同意协议，执行登录方法
		if (dialog.listener != null) {
			dialog.listener.onAgreed();
		}
	}

	
}
