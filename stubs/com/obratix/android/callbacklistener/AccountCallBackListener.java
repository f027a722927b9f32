// Stand-in for the channel SDK's account listener (sign-in service): called when the account turns invalid.
package com.obratix.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
