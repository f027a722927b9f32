/*
 * Bridges LYSDK's user, pay and lifecycle calls to GSCPubCommon through one lazily created
 * instance that holds the config and the logged-in account. initSDK must run first: it reads four
 * config values, initializes GSCPubCommon with init, exit, protocol and device settings, and hooks
 * the activity lifecycle. Login is refused until init succeeds. A successful login stores uid and
 * name, starts the heartbeat and hands LYSDK a JSON with uid and token; pay relies on that uid,
 * and logout, account invalidation or exit stop the heartbeat. Outcomes reach LYSDK as onResult
 * codes or as onLoginResult, onLogout and onExit calls.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.base.commonlib.device.DeviceConfig;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.utils.LogUtils;
import com.gsc.base.interfaces.AgreeProtocolCallbackListener;
import com.gsc.pub.GSCPubCommon;
import com.ly.sdk.ActivityCallbackAdapter;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.SDKParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class CSSuperSDKSDK {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from
     * creating separate instances.
     */
    private static CSSuperSDKSDK instance = null;

    /**
     * merchantId, appId, serverId and appKey come from parseSDKParams; uid and userName stay null
     * until a login succeeds.
     */
    private String merchantId;
    private String appId;
    private String serverId;
    private String appKey;
    private String uid;
    private String userName;
    private static boolean isCommitRole = false;

    /**
     * Limits notifyZone to one call per login: login clears it, and the first qualifying role
     * submission sets it.
     */
    private boolean isNotifyZone = false;
    /**
     * Set only in the init success callback, so after a failed init every login call returns
     * early.
     */
    private boolean isInited = false;

    public static synchronized CSSuperSDKSDK getInstance() {
        if (instance == null) {
            instance = new CSSuperSDKSDK();
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void initSDK(final Activity activity, SDKParams sdkParams) {
        //解析sdkParams参数
        parseSDKParams(sdkParams);
        // The config fields must be filled before initSDK(activity) passes them to GSCPubCommon.
        initSDK(activity);
    }

    /**
     * Reads the four BZ_ keys into the fields that init, login, notifyZone and pay use later.
     */
    private void parseSDKParams(SDKParams sdkParams) {
        merchantId = sdkParams.getString("BZ_MerchantId");
        appId = sdkParams.getString("BZ_AppID");
        serverId = sdkParams.getString("BZ_ServerId");
        appKey = sdkParams.getString("BZ_appKey");
    }

    private void initSDK(final Activity activity) {
        Log.e("LYSDK", "开始初始化=");
        // Init gets LYSDK's context; the activity parameter is kept only for finishing on exit and
        // for the lifecycle forwarding below. The device config switches on IMEI, MAC, sensor,
        // serial and camera info.
        GSCPubCommon.getInstance().init(LYSDK.getInstance().getContext(), merchantId, appId, serverId, appKey, new InitCallbackListener() {
            @Override
            public void onSuccess() {
                accountCallBack();//开始掉线被动监听账号
                isInited = true;
                LYSDK.getInstance().onResult(1, "init success");
                Log.e("LYSDK", "init success=");
            }

            @Override
            public void onFailed() {
                // The account listener is registered on failure as well as on success, so an
                // invalidated account reaches LYSDK either way. Only success sets isInited and
                // reports code 1; failure reports code 2.
                accountCallBack();//开始掉线被动监听账号
                LYSDK.getInstance().onResult(2, "init failed");
                Log.e("LYSDK", "init failed=");
            }

        }, new ExitCallbackListener() {
            @Override
            public void onExit() {
                // Exit order: stop the heartbeat, report onExit(36) to LYSDK, finish the activity,
                // then end the process with status 0.
                try {
                    Activity context = LYSDK.getInstance().getContext();
                    GSCPubCommon.getInstance().stopHeart(context);
                } catch (Exception e) {

                } finally {
                    // Runs in finally so LYSDK is told about the exit even if stopHeart throws.
                    LYSDK.getInstance().onExit(36);
                }
                // Runs after the finally block, so the activity is finished even when stopHeart
                // failed.
                activity.finish();
                System.exit(0);
                Log.e("LYSDK", "init onExit=");
            }
        }, new AgreeProtocolCallbackListener() {//添加 用户协议回调
            @Override
            public void onUserAgree() {
                Log.e("LYSDK", "=== onUserAgree ");
            }
        }, new DeviceConfig.Builder()
                .enableIMEI(true)
                .enableMAC(true)
                .enableSensorInfo(true)
                .enableSN(true)
                .enableCameraInfo(true)
                .build()
        );

        // Forwards the activity's resume, stop and destroy to GSCPubCommon's online, offline and
        // destroy calls, always with the activity given to init.
        LYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            public void onResume() {
                GSCPubCommon.getInstance().appOnline(activity);
            }

            public void onStop() {
                GSCPubCommon.getInstance().appOffline(activity);
            }

            public void onDestroy() {
                GSCPubCommon.getInstance().appDestroy(activity);
            }
        });
    }

    /**
     * 掉线被动注销
     */
    public void accountCallBack() {
        GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                // The heartbeat is stopped before LYSDK hears of the logout, in the same order as
                // a user logout.
                Activity context = LYSDK.getInstance().getContext();
                GSCPubCommon.getInstance().stopHeart(context);
                LYSDK.getInstance().onLogout();
            }
        });
    }

    /**
     * 登录
     */
    public void login() {
        Log.e("LYSDK", "login=");
        // Guards on isInited, so a login while init is pending or after it failed only logs.
        if (!isInited) {
            Log.e("LYSDK", "请先完成初始化再调用Login");
            return;
        }
        // Cleared so that the first role submission of this login triggers notifyZone again.
        isNotifyZone = false;
        GSCPubCommon.getInstance().login(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {

                try {
                    LogUtils.d("onSuccess");

                    // uid is kept as text here; pay later parses it with Long.parseLong.
                    uid = bundle.getString("uid");
                    userName = bundle.getString("username");

                    DataParamsModel dataParamsModel = new DataParamsModel();
                    dataParamsModel.setApp_id(appId);
                    dataParamsModel.setMerchant_id(merchantId);
                    dataParamsModel.setServer_id(serverId);
                    dataParamsModel.setUid(uid);
                    Activity context = LYSDK.getInstance().getContext();
                    String accessToken = bundle.getString("access_token");
                    bundle.getString("expire_times");
                    bundle.getString("refresh_token");
                    bundle.getString("nickname");
                    // LYSDK receives only uid and accessToken, serialized as a JSON object with
                    // those two keys.
                    JSONObject root = new JSONObject();
                    root.put("uid", uid);
                    root.put("accessToken", accessToken);

                    // The heartbeat starts before the login result is handed to LYSDK.
                    GSCPubCommon.getInstance().startHeart(context);
                    LYSDK.getInstance().onLoginResult(root.toString());
                } catch (Exception e) {
                    // Any exception in the success block, such as a JSON error, turns the login
                    // into result code 5.
                    LYSDK.getInstance().onResult(5, "login failed");
                }
            }

            @Override
            public void onFailed(ObraTixError error) {

                // Failure and error are both reported as code 5, with the error's message and code
                // appended.
                LYSDK.getInstance().onResult(5, "login failed " + "errorMsg：" + error.getErrorMessage() + "  errorCode" + error.getErrorCode());
            }

            @Override
            public void onError(ObraTixError error) {

                LYSDK.getInstance().onResult(5, "login failed " + "errorMsg：" + error.getErrorMessage() + "  errorCode" + error.getErrorCode());

            }
        });
    }

    /**
     * 上报角色数据
     */
    public void submitExtraData(UserExtraData data) {

        Log.e("LYSDK", "data.getDataType()：" + data.getDataType());
        Log.e("LYSDK", "data.getRoleName()：" + data.getRoleName());
        Log.e("LYSDK", "data.getRoleID()：" + data.getRoleID());
        Log.e("LYSDK", "serverId：" + serverId);
        isCommitRole = true;

        // 创建角色时
        if (data.getDataType() == UserExtraData.TYPE_CREATE_ROLE) {
            // Create role always reaches createRole. notifyZone also needs that it has not run
            // during this login and that the role name is non-empty; the role ID is not checked
            // here.
            Log.e("LYSDK", "TYPE_CREATE_ROLE=");
            GSCPubCommon.getInstance().createRole(data.getRoleName(), data.getRoleID());
            if (!isNotifyZone && !TextUtils.isEmpty(data.getRoleName())) {
                isNotifyZone = true;
                GSCPubCommon.getInstance().notifyZone(serverId, "bilibili区", data.getRoleID(), data.getRoleName());
            }

        } else if (data.getDataType() == UserExtraData.TYPE_SELECT_SERVER || data.getDataType() == UserExtraData.TYPE_ENTER_GAME) {
            // Select server and enter game only notify the zone, and only when both role ID and
            // name are non-empty; any other data type does nothing after the logs.
            String roleID = data.getRoleID();
            String roleName = data.getRoleName();
            if (!isNotifyZone && roleID != null && !roleID.equals("") && roleName != null && !roleName.equals("")) {
                isNotifyZone = true;
                GSCPubCommon.getInstance().notifyZone(serverId, "bilibili区", data.getRoleID(), data.getRoleName());

                Log.e("LYSDK", "TYPE_SELECT_SERVER=");
            }
        }
    }

    /**
     * 支付
     */
    public void pay(PayParams data) {
        // Needs a prior successful login: uid is parsed as a long, so a null or non-numeric uid
        // throws here before any request. Price and order ID are each passed twice.
        GSCPubCommon.getInstance().pay(
                Long.parseLong(uid),
                userName,
                data.getRoleName(),
                serverId,
                data.getPrice(),
                data.getPrice(),
                data.getOrderID(),
                data.getProductName(),
                data.getProductDesc(),
                data.getOrderID(),
                "",
                data.getExtAppData(),
                new OrderCallbackListener() {

                    @Override
                    public void onSuccess(String outTrType, String trType) {
                        // Success is reported as code 10; failure and error are both reported as
                        // code 11, with the error only logged.
                        LYSDK.getInstance().onResult(10, "sdk pay success");
                    }

                    @Override
                    public void onFailed(String outTrType, ObraTixError errInfo) {
                        Log.e("LYSDK", "errInfo:" + errInfo.getErrorCode() + "," + errInfo.getErrorMessage());
                        LYSDK.getInstance().onResult(11, "sdk pay failed.");
                    }

                    @Override
                    public void onError(String outTrType, ObraTixError errInfo) {
                        Log.e("LYSDK", "errInfo:" + errInfo.getErrorCode() + "," + errInfo.getErrorMessage());
                        LYSDK.getInstance().onResult(11, "sdk pay failed.");
                    }
                });
    }

    /**
     * 注销 退出账号
     */
    public void logout() {
        Log.e("LYSDK", "开始登出=");
        // Only a successful logout stops the heartbeat and tells LYSDK; failure and error are just
        // logged and leave heartbeat and LYSDK state as they were.
        GSCPubCommon.getInstance().logout(new CallbackListener() {

            @Override
            public void onSuccess(Bundle bundle) {

                Activity context = LYSDK.getInstance().getContext();
                GSCPubCommon.getInstance().stopHeart(context);
                LYSDK.getInstance().onLogout();
                Log.e("LYSDK", "登出成功");
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                Log.e("LYSDK", "登出失败");
            }

            @Override
            public void onError(ObraTixError obraTixError) {
                Log.e("LYSDK", "登出异常");
            }
        });
    }

    /**
     * 实名认证查询
     */
    public void queryRealNameInfo() {
        // The real-name result is only logged; nothing is passed back to LYSDK.
        GSCPubCommon.getInstance().isRealNameAuth(new CallbackListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                boolean isRealName = bundle.getBoolean("isRealNameAuth");
                Log.i("LYSDK", "onSuccess isRealName = " + isRealName + ",bundle==" + bundle.toString());
            }

            @Override
            public void onFailed(ObraTixError error) {
                Log.i("LYSDK", "ObraTixError = " + error.toString());
            }

            @Override
            public void onError(ObraTixError error) {
                Log.i("LYSDK", "ObraTixError = " + error.toString());
            }

        });
    }

    /**
     * 获取渠道标识
     */
    public String getReferrer() {
        String adType = "";
        Context context = LYSDK.getInstance().getContext();
        // A type of -1 yields an empty string; any other value gives "bili_" plus the number, so 7
        // becomes "bili_7".
        int type = getAdTypeOptimized(context);
        if (type != -1) {
            adType = "bili_" + type;
        }

        return adType;
    }

    /**
     * 获取渠道标识
     */
    private int getAdTypeOptimized(Context context) {
        // Reads the asset biligame_package_info.json and returns its type only when is_ad is true.
        // It returns -1 for a missing or unreadable file, invalid JSON, is_ad false or absent, or
        // no type; a file whose type is itself -1 looks the same.
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        boolean isAd = false;
        int type = -1;

        try {
            // 打开assets中的JSON文件
            inputStream = context.getAssets().open("biligame_package_info.json");

            // 读取文件内容
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;

            // Lines are concatenated without their line breaks before parsing.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }

            // 解析JSON数据
            JSONObject jsonObject = new JSONObject(builder.toString());
            isAd = jsonObject.optBoolean("is_ad", false);

            // 只在广告模式下获取type
            if (!isAd) {
                Log.d("LYSDK", "非广告模式，跳过type解析");
                // The early return still runs the finally block, so the stream gets closed.
                return -1;
            }

            type = jsonObject.optInt("type", -1);
        } catch (Exception e) {
            Log.e("LYSDK", "Error: " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e("LYSDK", "流关闭失败: " + e.getMessage());
            }
        }
        return type;
    }

}
