package com.ly.sdk;

import android.content.Intent;

/**
 * The game Activity's lifecycle, as LYSDK hands it on.
 */
public interface IActivityCallback {

    void onResume();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
