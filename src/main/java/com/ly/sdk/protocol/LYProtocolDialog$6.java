package com.ly.sdk.protocol;

import android.view.View;
import android.widget.TextView;

// 打开儿童规则
class LYProtocolDialog$6 implements View.OnClickListener {
	final LYProtocolDialog dialog;
	final TextView childRuletv;

	LYProtocolDialog$6(LYProtocolDialog dialog, TextView view) {
		this.dialog = dialog;
		this.childRuletv = view;
	}

	@Override
	public void onClick(View paramView) {
		// Opens the child rules URL together with the text shown in its TextView.
		LYProtocolActivity.showProtocol(dialog.context, dialog.childRuleUrl, childRuletv.getText().toString());
	}
	
}
