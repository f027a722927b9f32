/*
 * Holds the anti-addiction settings fetched from the server in static fields and applies them to
 * play-time reports. SDKinitTask fetches /config/init off the main thread, and parseConfig copies
 * each key that is present over the current value, starting duration statistics when
 * playSecondsLimitFlag is 1. handleTimeLimmitEevent picks the tourist or the juvenile rule from
 * the token's real-name age type. When a limit is hit, it stops statistics and shows one shared
 * WarnDialog whose buttons lead to real-name registration, back to play, or to logout and process
 * exit. UserTask posts user-binding forms and maps the server's state to callback success or
 * failure.
 */
package com.ly.sdk.rating;

import android.app.Activity;
import android.os.AsyncTask;

import com.ly.sdk.LYSDK;
import com.ly.sdk.log.Log;
import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.ICloseCallback;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.rating.realname.RealNameActivity;
import com.ly.sdk.rating.realname.WarnDialog;
import com.ly.sdk.rating.timer.DurationStatistics;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

public class LYRatingSystemConfig {
	public static final int ANTIADDICTTYPE_NORMAL = 0;// 普通反沉迷逻辑
	public static final int REALNAME_CLOSE = 0; //关闭实名注册
	public static final int REALNAME_FORCE = 1; //开关打开必须实名注册
	/**
	 * Only one warning dialog exists at a time: callWarnDialog builds one only while this is null,
	 * and every button path sets it back to null.
	 */
	private static WarnDialog dialog;
	
	private static LYRatingSystemConfig instance;
	public static int realNamePageFlag = 0;
	public static int playSecondsLimitFlag = 0;
	public static int chargeLimitFlag = 0;
	public static int touristLimitResetFlag = 0;

	public static int touristPlaySeconds = 60*60; // 游客限制时间长度
	public static int juvenilesPlaySeconds = 60*60;

	/**
	 * Clock limit for juveniles, compared with curTime in handleJuvenilesPlay; at -1 any curTime
	 * of 0 or more passes the time test, leaving isQrCodeLogin as the only gate.
	 */
	public static long juvenilesLimitLoginTime = -1;
	public static int reportOnlineSeconds = 120; // 在线上报间隔
	public static String realNamePageUrl = "";
	public static String antiAddtictTipsPageUrl = "";

	/**
	 * A value of 0 or less turns the tourist tip off entirely (see handleTouristTip).
	 */
	public static int preShowRealNameTipSeconds = 0; // 提示实名注册并且关闭游戏但不强制退出的时间
	public static String mUserBindUrl = "";
	public static int mUserBindSwitch = REALNAME_CLOSE; // 关闭实名注册,0表示关闭.
	public static String mUserUnbindUrl = "";
	public static String mUserBindWxUrl = "";

	public static boolean notify = false;
	
	/**
	 * Tourist rules apply when there is no token, no real-name info or the user is not real-named.
	 * Juveniles are logged out once dayOnline reaches juvenilesPlaySeconds and are otherwise
	 * checked against the clock limit; any other age type gets no check. E.g. juvenilesPlaySeconds
	 * 3600 and dayOnline 3600 ends the game with EXIT_GAME_NOAGE_TIMEOUT.
	 */
	public static void handleTimeLimmitEevent(long totalOnline, long dayOnline, long curTime) {
		UToken uToken = LYSDK.getInstance().getUToken();
		LRealNameInfo realNameInfo = uToken == null ? null : uToken.getRealNameInfo();
		if (realNameInfo == null || realNameInfo.getRealNameAgeType() == LRealNameInfo.AGE_TYPE_UN_REALNAME) {
			handleTouristLimitTwoWay(dayOnline, totalOnline, curTime);
		} else if (realNameInfo.getRealNameAgeType() == LRealNameInfo.AGE_TYPE_JUVENILES) {
			if (dayOnline >= juvenilesPlaySeconds) {
				callLogout(dayOnline, totalOnline, curTime, WarnDialog.EXIT_GAME_NOAGE_TIMEOUT);
			} else {
				handleJuvenilesPlay(dayOnline, totalOnline, curTime);
			}
		}
	}
	public static void updateDefaultUser(
			Activity activity, String uid, String token, final ICloseCallback closeCallback) {
		// uid and token are URL-encoded through LYProxy.encode before being joined into the form
		// body.
		String form = "userID=" + LYProxy.encode(uid) + "&token=" + LYProxy.encode(token);
		// The server's data is dropped; the close callback learns only success or failure.
		new UserTask(new ICallBack() {
			public void onSuccess(String data) {
				closeCallback.onSuccess();
			}

			public void onFailed(String msg) {
				closeCallback.onFailed();
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "/user/updateDefault", form);
	}
	//查询绑定用户信息
	public static void queryBindUserInfoMsg(Activity activity, ICallBack callBack) {
		new UserTask(callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "/user/bindInfo", LYProxy.userIDParam());
	}

	private String sdkInit() {
		return LYProxy.requestWithUser("/config/init", "");
	}
	/**
	 * Keys missing from the response keep their current values, since each opt call falls back to
	 * the field itself; a null from stateData leaves every field unchanged and starts no
	 * statistics.
	 */
	private void parseConfig(String result) {
		Log.i("LYSDK", "config = " + result);
		JSONObject data = LYProxy.stateData(result);
		if (data == null) {
			return;
		}
		realNamePageFlag = data.optInt("realNamePageFlag", realNamePageFlag);
		playSecondsLimitFlag = data.optInt("playSecondsLimitFlag", playSecondsLimitFlag);
		chargeLimitFlag = data.optInt("chargeLimitFlag", chargeLimitFlag);
		touristLimitResetFlag = data.optInt("touristLimitResetFlag", touristLimitResetFlag);
		touristPlaySeconds = data.optInt("touristPlaySeconds", touristPlaySeconds);
		juvenilesPlaySeconds = data.optInt("juvenilesPlaySeconds", juvenilesPlaySeconds);
		juvenilesLimitLoginTime = data.optLong("juvenilesLimitLoginTime", juvenilesLimitLoginTime);
		reportOnlineSeconds = data.optInt("reportOnlineSeconds", reportOnlineSeconds);
		realNamePageUrl = data.optString("realNamePageUrl", realNamePageUrl);
		antiAddtictTipsPageUrl = data.optString("antiAddtictTipsPageUrl", antiAddtictTipsPageUrl);
		preShowRealNameTipSeconds = data.optInt("preShowRealNameTipSeconds", preShowRealNameTipSeconds);
		mUserBindUrl = data.optString("mUserBindUrl", mUserBindUrl);
		mUserBindSwitch = data.optInt("mUserBindSwitch", mUserBindSwitch);
		mUserUnbindUrl = data.optString("mUserUnbindUrl", mUserUnbindUrl);
		mUserBindWxUrl = data.optString("mUserBindWxUrl", mUserBindWxUrl);
		notify = data.optBoolean("notify", notify);
		// Statistics start only when the server turns the play-time limit on; nothing here stops
		// them when it is off.
		if (playSecondsLimitFlag == 1) {
			DurationStatistics.getInstance().startStaticscicsTask();
		}
	}
	
	/**
	 * Set once the tourist tip has been shown; nothing here resets it, so the tip appears at most
	 * once per process.
	 */
	private static boolean hasShowTip = false;
	
	public static boolean isQrCodeLogin = false;

	private LYRatingSystemConfig() {

	}
	
	public static synchronized LYRatingSystemConfig getInstatnce() {
		if(instance == null) {
			instance = new LYRatingSystemConfig();
		}
		return instance;
	}
	
	/**
	 * The task's result is applied in onPostExecute on the main thread, so the fields change only
	 * after the request returns.
	 */
	public void initSDK() {
		new SDKinitTask().execute();
	}
	
	public boolean isForceRealName() {
		return realNamePageFlag == 1;
	}
	
	private static void handleJuvenilesPlay(long totalDurationJuvenilesLimit, long totalDurationLimit,
			long currentTimeJuvenilesLimit) {

		Log.i("LYSDK", "handleJuvenilesPlay isQrCodeLogin==" +   isQrCodeLogin);
		
		// Both conditions are needed: the clock must be past juvenilesLimitLoginTime and
		// isQrCodeLogin must be true. Afterwards the config is fetched again, so a new limit time
		// can replace the old one.
		if(currentTimeJuvenilesLimit > LYRatingSystemConfig.juvenilesLimitLoginTime &&  isQrCodeLogin) { // 判断时间大于结束游戏时间
			Log.d("LYSDK", "未成年限制 curDayEndGameTime = " + LYRatingSystemConfig.juvenilesLimitLoginTime
						+ "  logout by currentTime = " + currentTimeJuvenilesLimit);
				callLogout(totalDurationJuvenilesLimit, totalDurationLimit, currentTimeJuvenilesLimit, WarnDialog.EXIT_GAME_NOAGE_TIME_LIMIT);
				LYRatingSystemConfig.getInstatnce().initSDK();//刷新游戏配置
		}
		
	}
	
	private static void handleTouristLimitTwoWay(long totalDurationTouristLimit, long totalDurationLimit,
			long currentTime) {
		Log.i("LYSDK", "TouristLimit check logout");
		// The logout check runs first, so once the limit is reached no tip is offered.
		if (handleTouristLimit(totalDurationTouristLimit, totalDurationLimit, currentTime)) {
			callLogout(totalDurationTouristLimit, totalDurationLimit, currentTime, WarnDialog.EXIT_GAME_TOURIST_TIMEOUT);
		} else {
			if (handleTouristTip(totalDurationTouristLimit, totalDurationLimit, currentTime)) {
				callTipDialog();
			}
		}
	}

	/**
	 * 游客超限制时间自动退出
	 */
	private static boolean handleTouristLimit(long totalDurationTouristLimit, long totalDurationLimit,
			long currentTime) {
		// With touristLimitResetFlag 1 the day's play time counts; otherwise the total counts.
		// E.g. with touristPlaySeconds 3600, reset flag 1 and a day time of 3700 logs out, while
		// reset flag 0 and a total of 3500 does not.
		if (touristLimitResetFlag == 1) {
			if (totalDurationTouristLimit >= LYRatingSystemConfig.touristPlaySeconds) {
				Log.d("LYSDK", "游客限制TouristLimit= " + LYRatingSystemConfig.touristPlaySeconds
						+ "  logout by curDayDuration = " + totalDurationTouristLimit);
				return true;
			}
			return false;
		}
		if (totalDurationLimit >= LYRatingSystemConfig.touristPlaySeconds) {
			Log.d("LYSDK", "游客限制totalDurationLinmit = " + LYRatingSystemConfig.touristPlaySeconds
					+ "  logout by totalDurationLinmit = " + totalDurationTouristLimit);
			return true;
		}
		return false;
	}

	
	/**
	 * 游客超限制时间弹窗提示去实名注册并不退出
	 */
	private static boolean handleTouristTip(long totalDurationTouristLimit, long totalDurationLimit,
			long currentTime) {
		// A tip already shown, or a tip threshold of 0 or less, suppresses the tip.
		if (hasShowTip) {
			return false;
		}
		if (preShowRealNameTipSeconds <= 0) {
			return false;
		}
		// Uses the same day-or-total choice as handleTouristLimit, against
		// preShowRealNameTipSeconds. E.g. a threshold of 3000, a total of 3200 and a limit of 3600
		// shows the tip without logging out.
		if (touristLimitResetFlag == 1) {
			if (totalDurationTouristLimit >= preShowRealNameTipSeconds) {
				Log.d("LYSDK", "游客提示TouristLimit= " + LYRatingSystemConfig.touristPlaySeconds
						+ "  tip by curDayDuration = " + totalDurationTouristLimit);
				return true;
			}
			return false;
		}
		if (totalDurationLimit >= preShowRealNameTipSeconds) {
			Log.d("LYSDK", "游客提示totalDurationLinmit = " + LYRatingSystemConfig.touristPlaySeconds
					+ "  tip by totalDurationLinmit = " + totalDurationTouristLimit);
			return true;
		}
		return false;
	}
	

	private static void callTipDialog() {
		// Statistics pause while the tip is up; cancelling the dialog restarts them.
		DurationStatistics.getInstance().stopStaticscicsTask();
		callWarnDialog(WarnDialog.EXIT_GAME_TOURIST_TIME_TIP);
		hasShowTip = true;
	}

	private static void callLogout(long totalDurationTouristLimit, long totalDurationLimit,
			long currentTime,int typeNumber) {
		DurationStatistics.getInstance().stopStaticscicsTask();
		callWarnDialog(typeNumber);
	}
	
	public static void callWarnDialog(int type) {
		// Runs on the main thread; a request arriving while a dialog exists is only logged, and
		// its type is dropped.
		LYSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(dialog == null) {
					dialog = new WarnDialog(LYSDK.getInstance().getContext(),type, new WarnDialog.WarnCallBackInterface() {

						@Override
						public void call(WarnDialog.ActivateStatus status, String errInfo) {
							// OK opens the SDK's RealNameActivity when the game limit type is
							// REALNAME_FORCE, or else the plugin's realNameRegister when it is
							// supported; either way statistics stay stopped.
							if (WarnDialog.ActivateStatus.SUCCESS == status) {
								if(LYUser.getInstance().supportGameLimmitType() == LYRatingSystemConfig.REALNAME_FORCE){
									RealNameActivity.startRealNameActivity(LYSDK.getInstance().getContext(),true);
								}else if (LYUser.getInstance().isSupport("realNameRegister")){
									LYUser.getInstance().realNameRegister();
								}
								DurationStatistics.getInstance().stopStaticscicsTask();
								dialog = null;
							} else {
								// Cancel on the tourist tip resumes play; cancel on any other type
								// logs out and kills the process.
								if (type == WarnDialog.EXIT_GAME_TOURIST_TIME_TIP) {
									Log.i("LYSDK", "close tip  go on game");
									DurationStatistics.getInstance().startStaticscicsTask();
								} else {
									LYSDK.getInstance().onLogout();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
								dialog = null;
							}
						}
					});
					dialog.show();
				}else {
					Log.d("LYSDK", "dialog is show");
				}
			}
		});
	}

	/** Posts the form to the route; the answer reaches the callback on the main thread. */
	static class UserTask extends AsyncTask<String, Void, String> {
		private final ICallBack callBack;

		UserTask(ICallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		protected String doInBackground(String... args) {
			return LYProxy.request(args[0], args[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject json;
			try {
				// Text that cannot be parsed reaches onFailed unchanged; otherwise state 1 means
				// success, and the data field is passed in both cases.
				json = new JSONObject(result);
			} catch (JSONException e) {
				callBack.onFailed(result);
				return;
			}
			if (json.optInt("state") == 1) {
				callBack.onSuccess(json.optString("data"));
			} else {
				callBack.onFailed(json.optString("data"));
			}
		}
	}

	/**
	 * Declared inner rather than static because it calls the instance methods sdkInit and
	 * parseConfig, which is why initSDK goes through the singleton.
	 */
	class SDKinitTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... obj) {
			return sdkInit();
		}

		@Override
		protected void onPostExecute(String result) {
			parseConfig(result);
		}
	};
}
