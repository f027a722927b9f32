// Stand-in for the channel SDK's error value.
package com.obratix.android.callbacklistener;

/**
 * An error code and message, both fixed at construction.
 */
public class ObraTixError {
    private final int errorCode;
    private final String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ObraTixError{" + errorCode + ", " + errorMessage + "}";
    }
}
