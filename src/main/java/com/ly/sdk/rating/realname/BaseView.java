package com.ly.sdk.rating.realname;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view made from a layout: the inflated layout is mainView.
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {
	protected View mainView;

	public BaseView(Context context, int layoutId) {
		super(context);
		mainView = LayoutInflater.from(context).inflate(layoutId, this, false);
		addView(mainView);
	}
}
