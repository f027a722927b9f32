package com.ly.sdk;

import android.content.Intent;

/**
 * IActivityCallback with empty bodies, so a callback overrides only what it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
