package com.ly.sdk;

/**
 * The user plugin (plugin type 1) that a channel gives.
 */
public interface IUser {

    boolean isSupportMethod(String methodName);

    /**
     * 0 no play limit, 1 the SDK's real-name config, any other value the channel's own.
     */
    int supportGameLimmitType();

    void login();

    void submitExtraData(UserExtraData data);

    void logout();

    void queryRealNameInfo();

    void realNameRegister();

    String getReferrer();
}
