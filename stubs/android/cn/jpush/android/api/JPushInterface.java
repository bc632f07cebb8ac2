/*
 * Plain stand-in for the JPush push-service SDK (not served by any registry). The screens tell it
 * when they come and go (the push service's statistics); with no push service here there is
 * nothing to tell, so both calls do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
