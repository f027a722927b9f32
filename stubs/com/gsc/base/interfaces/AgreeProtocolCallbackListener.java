// Stand-in for the channel SDK's user-agreement listener.
package com.gsc.base.interfaces;

public interface AgreeProtocolCallbackListener {
    void onUserAgree();
}
