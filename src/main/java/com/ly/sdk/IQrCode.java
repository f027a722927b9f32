package com.ly.sdk;

import android.app.Activity;

import com.ly.sdk.qrcode.IScanQrCodeListener;

/**
 * The QR-code scanner plugin (plugin type 13).
 */
public interface IQrCode {

    void initScanQrCode(Activity activity);

    void showScanQrCodeView(Activity activity, IScanQrCodeListener listener);

    /**
     * The server's answer to a scan report, for the scanner's page.
     */
    void refreshUIState(int status, String codeData, String result);
}
