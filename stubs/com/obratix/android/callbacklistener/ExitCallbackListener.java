// Stand-in for the channel SDK's exit listener (fired by the channel's own exit UI).
package com.obratix.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
