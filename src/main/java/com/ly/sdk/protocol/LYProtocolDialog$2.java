package com.ly.sdk.protocol;

import android.view.View;

// 关闭按钮
class LYProtocolDialog$2 implements View.OnClickListener {
	final LYProtocolDialog dialog;

	LYProtocolDialog$2(LYProtocolDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		// Only hides the dialog; consent is not saved and play continues.
		dialog.dismiss();
	}
	
}
