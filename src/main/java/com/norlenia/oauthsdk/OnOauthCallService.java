package com.norlenia.oauthsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证结果回调: the one object that NorleNiaOauth hands to OauthActivity in its Intent. It is
 * parcelled as nothing and read back as the same instance, so the listener set here gets the
 * sign-in page's answer.
 */
public class OnOauthCallService implements Parcelable {

    private static final OnOauthCallService instans = new OnOauthCallService();

    private OnOauthCallListener oauthListener;

    private OnOauthCallService() {
    }

    public static OnOauthCallService getInstans() {
        return instans;
    }

    public void setOauthListener(OnOauthCallListener oauthListener) {
        this.oauthListener = oauthListener;
    }

    /** Hands the user JSON of the sign-in page to the listener. */
    public void getUserInfo(String userJson) {
        if (oauthListener != null) oauthListener.onOauthCall(userJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<OnOauthCallService> CREATOR = new Creator<OnOauthCallService>() {
        @Override
        public OnOauthCallService createFromParcel(Parcel in) {
            return instans;
        }

        @Override
        public OnOauthCallService[] newArray(int size) {
            return new OnOauthCallService[size];
        }
    };
}
