/*
 * Entry point that starts an OAuth2 authorization-code sign-in inside OauthActivity. The static
 * init must run first to build the shared authorize address from the app id. login then starts the
 * activity with that address and with the OnOauthCallService instance, which also holds the
 * listener given to setOnOauthListener.
 */
package com.norlenia.oauthsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * 京云的认证协议
 */
public class NorleNiaOauth {

    public static final String BASEURL = "http://auth.example/oauth2/oauth/authorize";

    public final static String REDIRECTURL = "http://portal.example/oauth2/oauth/callBackCode";

    private static String url;

    private OnOauthCallService onOauthService = OnOauthCallService.getInstans();

    /**
     * 使用前必须先要初始化
     *
     * @param appid
     */
    public static void init(String appid) {
        if (!TextUtils.isEmpty(appid)) {
            // For example, app id abc gives BASEURL?client_id=abc&response_type=code&moble=1. An
            // empty id leaves url unchanged, so it stays null if init has never succeeded.
            url = BASEURL + "?client_id=" + appid + "&response_type=code&moble=1";
        } else {
            Log.e("TAG", "Not Initialization NorleNiaOuathSDK");
        }
    }

    /**
     * @param context
     * @param isChangeAccount 是否切换账号
     */
    public void login(Context context, boolean isChangeAccount) {
        Intent intent = new Intent(context, OauthActivity.class);
        Bundle bundle = new Bundle();
        // Both branches put the same extras and flags; switching account only appends &change=2 to
        // the address. NEW_TASK lets a non-activity context start the screen, and
        // EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
        if (!isChangeAccount) {
            bundle.putString("url", url);
            bundle.putParcelable("back", onOauthService);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else {
            bundle.putString("url", url + "&change=2");
            bundle.putParcelable("back", onOauthService);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        context.startActivity(intent);
    }

    /**
     * 设置认证结果监听
     *
     * @param onOauthListener
     */
    public void setOnOauthListener(OnOauthCallListener onOauthListener) {
        onOauthService.setOauthListener(onOauthListener);
    }

}
