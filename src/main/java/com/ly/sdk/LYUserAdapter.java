package com.ly.sdk;

/**
 * IUser with empty bodies, so a channel's user plugin overrides only what it supports.
 */
public abstract class LYUserAdapter implements IUser {

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public int supportGameLimmitType() {
        return 0;
    }

    @Override
    public void login() {
    }

    @Override
    public void submitExtraData(UserExtraData data) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void queryRealNameInfo() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public String getReferrer() {
        return "";
    }
}
