/*
 * Opens a QR scan screen through plugin type 13 and reports scanned codes to the server. init must
 * come before showScanQrcodeView, which opens the screen only when LYProxy.tokenResultStr holds a
 * login result with state 1. The two report methods each run an AsyncTask that calls
 * requestWithUser off the main thread, takes the "data" field of the answer, and on the main
 * thread hands it to the plugin's refreshUIState; the pay path first records an empty answer to
 * LYAliyunSLS.
 */
package com.ly.sdk.plugin;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ly.sdk.IQrCode;
import com.ly.sdk.LYSDK;
import com.ly.sdk.base.PluginFactory;
import com.ly.sdk.log.Log;
import com.ly.sdk.qrcode.IScanQrCodeListener;
import com.ly.sdk.rating.realname.ResUtil;
import com.ly.sdk.utils.LYAliyunSLS;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.UToken;

import java.net.URLEncoder;

import org.json.JSONObject;

/*
 * 扫描二维码
 * 使用流程：
 * 获取实例：LYScanQrCode.getInstance()
 * 1.init()
 * 2. showScanQrcodeView()
 *
 * */
public class LYScanQrCode {
    private IQrCode qrcodePlugin;
    private static LYScanQrCode instance;
    public  static String mChannelToken = "";

    //必须私有化
    private LYScanQrCode() {
    }

    public static LYScanQrCode getInstance() {
        if (instance == null) {
            instance = new LYScanQrCode();
        }
        return instance;
    }

    //二维码的初始化，必须在showScanQrcodeView之前
    public void init(Activity activity) {
        // 13: 二维码插件类型
        qrcodePlugin = (IQrCode) PluginFactory.getInstance().initPlugin(13);
        // qrcodePlugin is set before the activity check, so with a null activity it stays set
        // while initScanQrCode is not called.
        if (qrcodePlugin != null) {
            if (null == activity) return;
            qrcodePlugin.initScanQrCode(activity);
            Log.i("LYSDK", "LYScanQrCode init done");
        } else {
            Log.i("LYSDK", "LYScanQrCode init qrcodePlugin is null");
        }
    }

    /*
    * 展示二维码页面
    *
    * */
    public void showScanQrcodeView(Activity activity, IScanQrCodeListener listener) {
        if (null == qrcodePlugin) {
            Log.e("LYSDK", "showScanQrcodeView qrcodePlugin is null");
            return;
        }
        if (null == activity || null == listener) {
            Log.e("LYSDK", "showScanQrcodeView qrcodePlugin activity is null");
            return;
        }
        // An empty login result means no login has happened: a toast is shown, the failure goes to
        // LYAliyunSLS, and the screen stays closed.
        if(TextUtils.isEmpty(LYProxy.tokenResultStr)){
            Toast.makeText(activity,ResUtil.getStringId(activity,"ly_login_qrcode_limit"),Toast.LENGTH_SHORT).show();
            LYAliyunSLS.qrcode_scan_fail(activity,"登录数据为空，用户未登录。");
            return;
        }
        try {
            JSONObject json = new JSONObject(LYProxy.tokenResultStr);
            // optInt gives 0 when "state" is missing or not a number, so only an explicit 1 opens
            // the screen; {"state":0} or {} show the limit toast. Malformed JSON lands in the
            // catch below.
            int stateFlag = json.optInt("state");
            if(1 == stateFlag){
                qrcodePlugin.showScanQrCodeView(activity, listener);
            }else{
                Toast.makeText(activity,ResUtil.getStringId(activity,"ly_login_qrcode_limit"),Toast.LENGTH_SHORT).show();
                LYAliyunSLS.qrcode_scan_fail(activity,"用户未登录成功。");
            }
        }catch (Exception e){
            Log.e("LYSDK","showScanQrcodeView test log ",e);
            LYAliyunSLS.qrcode_scan_fail(activity,"打开二维码界面异常，异常内容："+e);
        }

    }

    public void qrCodeReportService(int status, String codeData) {
        Log.i("LYSDK", "qrCodeReportService start status==" + status);
        ReportQrCodeTask reportTask = new ReportQrCodeTask(status, codeData);
        // From API 11 the default executor runs tasks one at a time, so executeOnExecutor with the
        // thread pool lets reports run in parallel; older releases use execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            reportTask.execute();
        }
    }

    //上报二维码任务
    private class ReportQrCodeTask extends AsyncTask<Void, Void, String> {
        private int status;
        private String codeData;

        public ReportQrCodeTask(int status, String codeData) {
            this.status = status;
            this.codeData = codeData;
        }

        @Override
        protected String doInBackground(Void... params) {
            return getQrCodeInfo(status, codeData);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result, from a failed parse or a missing "data" field, skips the UI
            // refresh.
            if (TextUtils.isEmpty(result)) {
                Log.e("LYSDK", "上报结果异常，返回值为空。");
                return;
            }
            if (null != qrcodePlugin) {
                qrcodePlugin.refreshUIState(status, codeData, result);
            }
        }
    }

    private String getQrCodeInfo(int status, String codeData) {
        // Example: status 1 and code "a b" send "&status=1&code=a+b", as URLEncoder turns spaces
        // into plus signs.
        return optJsonData(LYProxy.requestWithUser("/qrcode/report", "&status=" + status + "&code=" + urlEncoderLocal(codeData)));
    }

    /**
     * On failure, including a null input, returns null, which string concatenation turns into the
     * text "null" in the query.
     */
    private String urlEncoderLocal(String data) {
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            Log.e("LYSDK", "log test ", e);
            return null;
        }
    }

    /**
     * Returns the answer's "data" field, or an empty string when it is missing; any parse failure,
     * null input included, also gives an empty string.
     */
    private String optJsonData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            result = json.optString("data");
            Log.i("LYSDK", "data===" + result);
            return result;
        } catch (Exception e) {
            Log.e("LYSDK", "test log optJsonData", e);
            return "";
        }
    }

    public void qrCodePayReportService(int status, String codeData) {
        Log.i("LYSDK", "qrCodeReportService start status==" + status);
        QrCodePayTask payReportTask = new QrCodePayTask(status, codeData);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            payReportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            payReportTask.execute();
        }
    }

    private class QrCodePayTask extends AsyncTask<Void, Void, String> {
        private int status;
        private String codeData;

        public QrCodePayTask(int status, String codeData) {
            this.status = status;
            this.codeData = codeData;
        }

        @Override
        protected String doInBackground(Void... params) {
            return getPayQrCodeInfo(this.status, this.codeData);
        }

        @Override
        protected void onPostExecute(String result) {
            UToken uToken = LYSDK.getInstance().getUToken();
            // The pay result is checked and logged before the UI update, which then runs only for
            // a non-empty result.
            parsePayResult(result, null == uToken ? "" : uToken.getToken());
            if (!TextUtils.isEmpty(result) && null != qrcodePlugin) {
                qrcodePlugin.refreshUIState(status, codeData, result);
            }
        }
    }

    private String getPayQrCodeInfo(int status, String codeData) {
        return optJsonData(LYProxy.requestWithUser("/qrcode/payReport", "&status=" + status + "&code=" + urlEncoderLocal(codeData)));
    }



    private void parsePayResult(String result, String uToken) {
        if (TextUtils.isEmpty(result)) {
            Log.e("LYSDK", "扫码支付结果为空。");
            // The log entry records whether a token was held when the empty answer came back.
            LYAliyunSLS.qrcode_scan_fail(LYSDK.getInstance().getContext(), "扫码支付结果为空，用户已登录：" + !TextUtils.isEmpty(uToken));
            return;
        }
        Log.i("LYSDK", "pay qrcode result==" + result);
    }
}
