package com.ly.sdk.rating.realname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ly.sdk.rating.LYRatingSystem;
import com.ly.sdk.rating.LYRatingSystemConfig;

/**
 * The real-name page. Closing it hands LYRatingSystem the result code that tells where it was
 * opened from, so the user's real-name info is queried again.
 */
public class RealNameActivity extends Activity {
	RealNameWebView realNameView;

	public static void startRealNameActivity(Activity context, boolean isForce) {
		Intent intent = new Intent(context, RealNameActivity.class);
		intent.putExtra("isForce", isForce);
		context.startActivityForResult(intent, LYRatingSystem.REALNAME_ACTIVITY_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		realNameView = new RealNameWebView(null, LYRatingSystemConfig.realNamePageUrl, WebTypeEnum.REALNAME_VIEW_ID.getValue());
		setContentView(realNameView);
	}

	/** A forced real-name page can't be left with Back. */
	@Override
	public void onBackPressed() {
		if (!getIntent().getBooleanExtra("isForce", false)) {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		setResult(LYRatingSystem.realNameFrom == LYRatingSystem.START_REALNAME_ACTIVITY_BY_PAY
				? LYRatingSystem.REALNAME_ACTIVITY_RESULT_CODE_PAY : LYRatingSystem.REALNAME_ACTIVITY_RESULT_CODE);
		super.finish();
	}
}
