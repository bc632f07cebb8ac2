package com.norlenia.oauthsdk;

/**
 * 认证结果监听: gets the user JSON that the sign-in page hands back.
 */
public interface OnOauthCallListener {
    void onOauthCall(String userJson);
}
