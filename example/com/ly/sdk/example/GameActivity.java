/*
 * Connects the game's Activity to the LYSDK singleton. onCreate passes the Activity to init, and
 * each later lifecycle callback is forwarded after the platform's own super call.
 */
package com.ly.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ly.sdk.LYSDK;

/**
 * The game's part: its Activity inits the SDK and hands it its lifecycle.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init creates the user and pay plugins, so it must run before any LYUser or LYPay call;
        // calls made earlier find no plugin.
        LYSDK.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LYSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LYSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LYSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
