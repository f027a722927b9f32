package com.ly.sdk.qrcode;

public interface IScanQrCodeListener {

    /**
     * A code was scanned and reported with this status.
     */
    void onScanResult(int status, String codeData);
}
