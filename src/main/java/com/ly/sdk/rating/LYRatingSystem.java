/*
 * Decides whether the player's real-name status lets the game go on, and reports the outcome to a
 * RealNameLisenter. getRealNameState picks a path from the user plugin's supportGameLimmitType and
 * the config's realNamePageFlag: pass at once, show a warning that may open the real-name page, or
 * take the channel's own result. Results of that page come back through the activity callback
 * registered in the constructor. That callback fetches the server's real-name info on an AsyncTask
 * and calls the listener with a source code derived from the static realNameFrom. Only the latest
 * listener is kept, so every callback goes to whoever last called getRealNameState.
 */
package com.ly.sdk.rating;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKTools;
import com.ly.sdk.log.Log;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.rating.realname.RealNameActivity;
import com.ly.sdk.rating.realname.RealNameLisenter;
import com.ly.sdk.rating.realname.WarnDialog;
import com.ly.sdk.rating.timer.ActivityCallbackForRatingSystem;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.LYProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class LYRatingSystem {
	//  从正常渠道跳入实名
	public static final int FROM_NORMAL = 0;
	// 从正常渠道 渠道内异常上报后跳入的实名
	public static final int FROM_CHANNEL_REALNAME_REPORT = 11;
	//   支付中跳入实名
	public static final int START_REALNAME_ACTIVITY_BY_PAY = 10;

	/**
	 * Static state shared by the activity callback and realNameCallBackType: set to 0 or 10 just
	 * before a fetch and read when its result arrives.
	 */
	public static int realNameFrom = FROM_NORMAL;
	public static final int FROM_PAY_REALNAME_PAGE = 1000;

	private static LYRatingSystem instance;
	private RealNameLisenter mLisenter;

	public final static int REALNAME_ACTIVITY_REQUEST_CODE = 1264;
	public final static int REALNAME_ACTIVITY_RESULT_CODE = 1265;
	/**
	 * 1265 + 1 = 1266, the result code that marks the real-name page as opened from payment.
	 */
	public final static int REALNAME_ACTIVITY_RESULT_CODE_PAY = REALNAME_ACTIVITY_RESULT_CODE + 1;

	private LYRatingSystem() {
		init();
	}

	private void init() {
		// Registered once, when the singleton is first created. Result 1265 tags the fetch as
		// normal (0) and 1266 as pay (10); any other result code fetches nothing and calls no
		// listener.
		LYSDK.getInstance().setActivityCallback(new ActivityCallbackForRatingSystem() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (requestCode == REALNAME_ACTIVITY_REQUEST_CODE) {
					if (resultCode == REALNAME_ACTIVITY_RESULT_CODE) {
						realNameFrom = FROM_NORMAL;
						getrealNameInfo();
					} else if (resultCode == REALNAME_ACTIVITY_RESULT_CODE_PAY) {
						realNameFrom = START_REALNAME_ACTIVITY_BY_PAY;
						getrealNameInfo();
					}
				}
			}
		});
	}

	public static synchronized LYRatingSystem getInstance() {
		if (instance == null) {
			instance = new LYRatingSystem();
		}
		return instance;
	}
	
	// 用于检测实名认证信息
	// realNameInfoFromChannel : 渠道实名接口调用后返回的实名结构
	// RealNameLisenter lisenter :防沉迷系统调用结果回调
	public void getRealNameState(LRealNameInfo realNameInfoFromChannel, RealNameLisenter lisenter) {
		// Overwrites any earlier listener, so a request still pending from a previous call reports
		// to this one.
		mLisenter = lisenter;
		// 不限制
		if (LYUser.getInstance().supportGameLimmitType() == 0) {
			callBackSuccess(realNameInfoFromChannel, FROM_NORMAL);
			return;
		} 
		// 有配置项
		else if (LYUser.getInstance().supportGameLimmitType() == 1) {
			if (LYRatingSystemConfig.realNamePageFlag != 0) {
				// 已有实名信息
				if (LYSDK.getInstance().getUToken().getRealNameInfo() != null
						&& (LYSDK.getInstance().getUToken().getRealNameInfo().getRealNameAgeType() != LRealNameInfo.AGE_TYPE_UN_REALNAME)) {
					callBackSuccess(realNameInfoFromChannel, FROM_NORMAL);
					return;
				} else {
					showWarnDialogForRealName(realNameInfoFromChannel);
					return;
				}
			} else {
				// 实名关闭
				callBackSuccess(realNameInfoFromChannel, FROM_NORMAL);
				return;
			}
		}
		// 渠道接管
		else {
			// 渠道已经实名
			if (realNameInfoFromChannel != null && realNameInfoFromChannel.isRealname()) {
				// The report and storing on the token happen later on a background task, while the
				// listener is told at once.
				reportRealNameInfo(realNameInfoFromChannel);
				callBackSuccess(realNameInfoFromChannel, FROM_NORMAL);
				return;
			} else {
				// 渠道未实名
				LRealNameInfo realNameInfo = new LRealNameInfo(false, -1);
				callBackSuccess(realNameInfo, FROM_NORMAL);
				return;
			}
		}
	}
	
	// 执行实名认证请求
    public void getrealNameInfo() {
        // On API 11 and later the task runs on the thread pool rather than the default serial
        // executor, so it does not wait behind other queued AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetRealNameInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetRealNameInfoTask().execute();
        }
    }

    public void queryRealNameFromChannle() {
		Log.i("LYSDK", "call queryRealNameFromChannle");
		// 渠道接管
		LYUser.getInstance().queryRealNameInfo();
	}

    class GetRealNameInfoTask extends AsyncTask<Object, Void, String> {
        private Dialog processTip;
        
	@Override
	protected void onPreExecute() {
		// Shown from onPreExecute before the request; onPostExecute hides it only if it is still
		// up, then parses.
		processTip = SDKTools.showProgressTip(LYSDK.getInstance().getContext(), "正在同步信息，请稍后⋯⋯", SDKTools.WattingDailogType.LOGIN_AUTH);
	}
        
	@Override
	protected String doInBackground(Object... obj) {
		return getRealNameInfo();
	}
    
	@Override
	protected void onPostExecute(String result) {
			if (processTip.isShowing()) {
				SDKTools.hideProgressTip(processTip);
			}
		parseRealNameInfo(result);
	}
    }
    
	public void reportRealNameInfo(LRealNameInfo realNameInfoFromChannel) {
		// With realNamePageFlag 0 nothing is sent and the token is not updated either, since that
		// happens inside the task.
		if (LYRatingSystemConfig.realNamePageFlag == 0) {
			Log.i("LYSDK", "no reportRealNameInfo by LYRatingSystemConfig realNamePageFlag close");
			return;
		}
		// The task is created and started on the main thread, where AsyncTask expects execute to
		// be called.
		LYSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				RealNameReportTask realNameReportTask = new RealNameReportTask();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					realNameReportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, realNameInfoFromChannel);
				} else {
					realNameReportTask.execute(realNameInfoFromChannel);
				}
			}
		});
	}

    class RealNameReportTask extends AsyncTask<Object, Void, String>{
        private Dialog processTip;
        
	@Override
	protected void onPreExecute() {
	}
        
	@Override
	protected String doInBackground(Object... obj) {
		LRealNameInfo realNameInfo = (LRealNameInfo) obj[0];
		
		// Nothing is stored or sent for missing or not-real-named info; onPostExecute then only
		// logs null.
		if (realNameInfo == null || !realNameInfo.isRealname()) {
			Log.i("LYSDK", "un RealName  return  null");    
			return null;
		}
		
		// 渠道的实名信息与账号关联
		if (LYSDK.getInstance().getUToken() != null) {
			LYSDK.getInstance().getUToken().setRealNameInfo(realNameInfo);
		}
		
		return realNameReport(realNameInfo);
	}
    
	@Override
	protected void onPostExecute(String result) {
		parserealNameReport(result);
	}
    }

	class ReportTimeTask extends AsyncTask<Long, Void, String> {
		private Dialog processTip;
		// The user is read when the report is made: a logout clears it right after.
		private final String userIDParam = LYProxy.userIDParam();

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Long... obj) {
			long curDayDuration, totalDuration;
			curDayDuration = obj[0];
			totalDuration = obj[1];

			return reportLogout(userIDParam, curDayDuration, totalDuration);
		}

		@Override
		protected void onPostExecute(String result) {
			parseReportState(result);
		}
	}

    private String getRealNameInfo() {
        return LYProxy.requestWithUser("/realname/info", "");
    }

    private void parseRealNameInfo(String content) {
        Log.i("LYSDK", "realname info = " + content);
        JSONObject data = LYProxy.stateData(content);
        // A null from stateData becomes a failure callback carrying the same source code a success
        // would.
        if (data == null) {
            callBackFail(realNameCallBackType());
            return;
        }
        // A missing isRealName reads as false and a missing age as -1.
        LRealNameInfo realNameInfo = new LRealNameInfo(data.optBoolean("isRealName"), data.optInt("age", -1));
        LYSDK.getInstance().getUToken().setRealNameInfo(realNameInfo);
        callBackSuccess(realNameInfo, realNameCallBackType());
    }
    
	private String realNameReport(LRealNameInfo realNameInfo) {
		// Sends isRealName as true or false text and the age from ageToServer, e.g.
		// "&isRealName=true&age=-1" under type 1.
		return LYProxy.requestWithUser("/realname/report", "&isRealName=" + realNameInfo.isRealname() + "&age=" + ageToServer(realNameInfo));
	}

	private void parserealNameReport(String content) {
		Log.i("LYSDK", "realname report = " + content);
	}

    private void callBackSuccess(LRealNameInfo realNameInfo, int from) {
		if (mLisenter != null) {
			mLisenter.onRealNameDone(realNameInfo, from);
		}
	    }
	    
	private void callBackFail(int from) {
		Log.i("LYSDK", "callBackFail  lisenter = " + mLisenter);
		if (mLisenter != null) {
			mLisenter.onRealNameFail(from);
		}
	}
	    
	private void showWarnDialogForRealName(LRealNameInfo realNameInfoFromChannel) {
		Log.i("LYSDK", "showWarnDialog  LYRatingSystemConfig.realNamePageFlag == " + LYRatingSystemConfig.realNamePageFlag);

		final boolean isForceRealName = LYRatingSystemConfig.getInstatnce().isForceRealName();
		// Read once and passed both to the dialog and to the real-name page it may open, so the
		// two agree.
		WarnDialog warnDialog = new WarnDialog(LYSDK.getInstance().getContext(), isForceRealName, 
				new WarnDialog.WarnCallBackInterface() {  
					@Override
					public void call(WarnDialog.ActivateStatus status, String errInfo)
					{
						
						// On SUCCESS no listener call is made here; the listener hears only later,
						// if a result with request code 1264 reaches the callback set in init.
						if (WarnDialog.ActivateStatus.SUCCESS == status) {
							// 前往实名
							RealNameActivity.startRealNameActivity(LYSDK.getInstance().getContext(), isForceRealName);
							return;
						} else {
							// 未实名用户提供的实名信息
							LRealNameInfo realNameInfo = new LRealNameInfo(false, -1);
							callBackSuccess(realNameInfo, FROM_NORMAL);
							return;
						}
					}
				}
		);

		warnDialog.show();
	}
	
	    private String ageToServer(LRealNameInfo realNameInfo) {
		if (LYUser.getInstance().supportGameLimmitType() == 2) {
			// Only type 2 sends the real age, e.g. 17 gives "17"; every other type sends "-1".
			return  "" + realNameInfo.getAge();
		}
		
		return "-1";
	}
	    
	    private int realNameCallBackType() {
		// Example: result code 1266 sets realNameFrom to 10, so the fetch reports source 1000; any
		// other value reports 0.
		if (LYRatingSystem.realNameFrom == LYRatingSystem.START_REALNAME_ACTIVITY_BY_PAY) {
			return LYRatingSystem.FROM_PAY_REALNAME_PAGE;
		}
		return LYRatingSystem.FROM_NORMAL;
	}
	    
	public void reportLogoutTimeToU8(long curDayDuration, long totalDuration) {
		// Plain execute() is used here, so this report goes through the default executor rather
		// than the thread pool; userIDParam is captured now, when the task is constructed.
		new ReportTimeTask().execute(new Long[] { Long.valueOf(curDayDuration), Long.valueOf(totalDuration) });
	}

	private String reportLogout(String userIDParam, long curDayDuration, long totalDuration) {
		return LYProxy.request("/realname/logoutTime", userIDParam + "&curDayDuration=" + curDayDuration + "&totalDuration=" + totalDuration);
	}

	/**
	 * Only logs the "state" value; an empty, null or malformed answer is dropped without any
	 * callback.
	 */
	private void parseReportState(String content) {
		Log.i("LYSDK", "content = " + content);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(content);
			Log.d("LYSDK", "reportLogout state = " + json.optInt("state"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
