/*
 * Stand-in for the vendor's auto-update SDK (not served by any registry): a small working
 * replacement. It asks the update server (the stub server in tests and runs) for the newest
 * version of the app, compares it with the installed versionCode and shows the new version in a
 * dialog that opens its download address.
 */
package com.iflytek.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateManager {

    public static final String CHECK_URL = "http://update.example/autoupdate/check";
    /** The error code of a check that got no answer. */
    public static final int ERROR_NETWORK = 1;

    /** Told once per check, on the main thread: error code 0 and the newest version, or an error and null. */
    public interface UpdateListener {
        void onResult(int errorCode, UpdateInfo result);
    }

    public static class UpdateInfo {
        public int versionCode;
        public String versionName;
        public String detail;
        public String url;
        UpdateType updateType = UpdateType.NoNeed;

        public UpdateType getUpdateType() {
            return updateType;
        }
    }

    private final Context context;
    private final SharedPreferences prefs;

    public UpdateManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("autoupdate", Context.MODE_PRIVATE);
    }

    /**
     * Checks for a newer version. An automatic check (auto) stays quiet (NoNeed) about the version
     * that the user put off in showUpdateInfo; a check asked for by the user does not.
     */
    public void autoUpdate(final boolean auto, final UpdateListener listener) {
        RequestParams rq = new RequestParams(CHECK_URL);
        rq.addQueryStringParameter("package", context.getPackageName());
        x.http().get(rq, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                UpdateInfo info = new UpdateInfo();
                try {
                    JSONObject jo = new JSONObject(json);
                    info.versionCode = jo.getInt("versionCode");
                    info.versionName = jo.optString("versionName");
                    info.detail = jo.optString("detail");
                    info.url = jo.optString("url");
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    boolean putOff = auto && prefs.getInt("putOff", 0) == info.versionCode;
                    info.updateType = info.versionCode > installed && !putOff ? UpdateType.Normal : UpdateType.NoNeed;
                } catch (Exception e) {
                    listener.onResult(ERROR_NETWORK, null);
                    return;
                }
                listener.onResult(0, info);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isOnCallback) listener.onResult(ERROR_NETWORK, null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** The new version in a dialog: download it now, or put it off. */
    public void showUpdateInfo(final Activity activity, final UpdateInfo info) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.versionName)
                .setMessage(info.detail)
                .setPositiveButton("立即更新", (d, w) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url))))
                .setNegativeButton("以后再说", (d, w) ->
                        prefs.edit().putInt("putOff", info.versionCode).apply())
                .show();
    }
}
