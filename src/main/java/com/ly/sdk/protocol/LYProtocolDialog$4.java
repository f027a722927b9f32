package com.ly.sdk.protocol;

import android.view.View;
import android.widget.TextView;

// 打开注册协议
class LYProtocolDialog$4 implements View.OnClickListener {

	final LYProtocolDialog dialog;
	final TextView regtv;

	LYProtocolDialog$4(LYProtocolDialog dialog, TextView tv) {
		this.dialog = dialog;
		this.regtv = tv;
	}

	@Override
	public void onClick(View paramView) {
		// Opens the registration agreement URL, passing the TextView's current text along.
		LYProtocolActivity.showProtocol(dialog.context, dialog.protocolUrl, regtv.getText().toString());
	}
	
}
