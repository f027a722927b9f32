package com.ly.sdk.rating.realname;

import com.ly.sdk.verify.LRealNameInfo;

/**
 * The result of LYRatingSystem.getRealNameState; from tells where the real-name page was opened.
 */
public interface RealNameLisenter {

	void onRealNameDone(LRealNameInfo realNameInfo, int from);

	void onRealNameFail(int from);
}
