package com.ly.sdk.protocol;

import android.view.View;
import android.widget.TextView;

// 打开用户协议
class LYProtocolDialog$5 implements View.OnClickListener {
	final LYProtocolDialog dialog;
	final TextView privatetv;

	LYProtocolDialog$5(LYProtocolDialog dialog, TextView view) {
		this.dialog = dialog;
		this.privatetv = view;
	}

	@Override
	public void onClick(View paramView) {

		// Same as the registration link, using the user agreement URL and its text.
		LYProtocolActivity.showProtocol(dialog.context, dialog.userUrl, privatetv.getText().toString());
	}
	
}
