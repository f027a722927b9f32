/*
 * Stand-in for the camera QR-code scanner plugin (plugin type 13): scan(code) is the camera reading
 * a code while the scan view is open; it reports the code as the plugin does (status 1 = scanned,
 * "pay:" codes to the pay report) and keeps the refreshUIState calls for a run to read.
 */
package standin;

import android.app.Activity;

import com.ly.sdk.IQrCode;
import com.ly.sdk.plugin.LYScanQrCode;
import com.ly.sdk.qrcode.IScanQrCodeListener;

import java.util.ArrayList;
import java.util.List;

public class ScanQrCodeStandIn implements IQrCode {
    /** The scanner last created by the plugin factory. */
    public static ScanQrCodeStandIn last;
    /** "status code result" of each refreshUIState call. */
    public final List<String> refreshed = new ArrayList<String>();
    /** Set while the scan view is open. */
    public IScanQrCodeListener listener;

    public ScanQrCodeStandIn(Activity activity) {
        last = this;
    }

    @Override
    public void initScanQrCode(Activity activity) {
    }

    @Override
    public void showScanQrCodeView(Activity activity, IScanQrCodeListener listener) {
        this.listener = listener;
    }

    public void scan(String code) {
        if (code.startsWith("pay:")) {
            LYScanQrCode.getInstance().qrCodePayReportService(1, code);
        } else {
            LYScanQrCode.getInstance().qrCodeReportService(1, code);
        }
        listener.onScanResult(1, code);
    }

    @Override
    public void refreshUIState(int status, String codeData, String result) {
        refreshed.add(status + " " + codeData + " " + result);
    }
}
