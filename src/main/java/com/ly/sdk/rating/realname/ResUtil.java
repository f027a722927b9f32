/*
 * Finds resource ids by name and type in the running app's own package, so views, layouts and
 * strings are reached without a generated R class.
 */
package com.ly.sdk.rating.realname;

import android.content.Context;

/**
 * Resource ids looked up by name; 0 when there is none.
 */
public class ResUtil {

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getResId(context, name, "string");
	}

	/**
	 * All three lookups come here, and names resolve against whatever resources are packed under
	 * the running app's package name.
	 */
	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
