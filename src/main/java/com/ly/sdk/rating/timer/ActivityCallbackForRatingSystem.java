package com.ly.sdk.rating.timer;

import com.ly.sdk.ActivityCallbackAdapter;

/**
 * The rating system's activity callback: it takes the real-name page's result.
 */
public abstract class ActivityCallbackForRatingSystem extends ActivityCallbackAdapter {
}
