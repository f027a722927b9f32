package com.ly.sdk.protocol;

import android.content.DialogInterface;

class LYProtocolDialog$8 implements DialogInterface.OnDismissListener {

	@Override
	public void onDismiss(DialogInterface paramDialogInterface) {
		// Keeps the static isShowing flag false however the dialog closes.
		LYProtocolDialog.isShowing = false;// 更改提示框的状态
	}
}
