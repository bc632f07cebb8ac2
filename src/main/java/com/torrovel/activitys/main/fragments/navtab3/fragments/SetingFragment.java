/*
 * Settings page that ties its checkboxes and rows to local preferences, server-side switches and
 * the update check. init wires the listeners and then asks the server for the push and sound
 * states. Those boxes are cleared and then set from the reply. A tap sends the box's new state,
 * and the box is reverted if the server refuses. updateUser fetches the switches again, so a user
 * change shows that user's settings.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavex.BaseActivity;
import com.allavex.BaseFragment;
import com.allavex.config.AppConfig;
import com.beans.UserBean;
import com.framework.xutils.common.AbsCallback;
import com.iflytek.autoupdate.UpdateType;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.beans.AddAppJson;
import com.torrovel.beans.SettingPushJson;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;
import com.utils.NetworkUtils;
import com.utils.OutherUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置: night mode, the push and sound switches kept by the server, the cache size and its
 * clearing, the version and the update check.
 */
@ContentView(R.layout.fragment_seting)
public class SetingFragment extends BaseFragment implements IUpdateUser {

    @ViewInject(R.id.my_seting_night)
    CheckBox nightBox;
    @ViewInject(R.id.my_seting_push)
    CheckBox pushBox;
    @ViewInject(R.id.my_seting_sound)
    CheckBox soundBox;
    @ViewInject(R.id.my_seting_item1)
    LinearLayout cacheItem;
    @ViewInject(R.id.my_seting_cache)
    TextView cacheText;
    @ViewInject(R.id.my_seting_item2)
    LinearLayout versionItem;
    @ViewInject(R.id.my_seting_version)
    TextView versionText;

    Applica mApp = (Applica) Applica.getInstance();

    public static final Fragment getInstan() {
        Fragment fragment = new SetingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        // SBaseActivity takes the dark theme (AppNightTheme) when SpUtil.isNight() is false
        nightBox.setChecked(!SpUtil.isNight());
        // The listener is attached after setChecked, so the initial state does not write the
        // preference back. The stored value is the inverse of the box: checking it calls
        // setNight(false).
        nightBox.setOnCheckedChangeListener((v, isChecked) -> SpUtil.setNight(getActivity(), !isChecked));
        // A click listener rather than a checked-change listener, so the setChecked calls in
        // getSettingPush and the revert in setting never send a request; only user taps do.
        pushBox.setOnClickListener(v -> setting(API.setting.PUST_TYPE, pushBox));
        soundBox.setOnClickListener(v -> setting(API.setting.SW_TYPE, soundBox));
        getSettingPush();

        showCacheSize();
        cacheItem.setOnClickListener(v -> {
            // Reads the size again after deleting, so the row shows what is left.
            AppConfig.deleteCache();
            showCacheSize();
            BaseActivity.Toast("缓存已清除");
        });

        versionText.setText("V" + OutherUtils.getVersionName(getContext()));
        // The update info is shown only when errorCode is 0, a result exists and its type is not
        // NoNeed; an error also ends in the "latest version" toast.
        versionItem.setOnClickListener(v -> mApp.autoUpdate(false, (errorCode, result) -> {
            if (errorCode == 0 && result != null && result.getUpdateType() != UpdateType.NoNeed) {
                mApp.updManager.showUpdateInfo(getActivity(), result);
            } else {
                BaseActivity.Toast("已是最新版本");
            }
        }));
    }

    private void showCacheSize() {
        cacheText.setText(NetworkUtils.flowSwitch(String.valueOf(AppConfig.getCacheDirSize()), OutherUtils.DW_X.DW_bit));
    }

    /**
     * Shows the user's switches as the server keeps them.
     */
    private void getSettingPush() {
        new API.getSettingPush(new Object[]{mApp.getUserId_2()}).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                SettingPushJson jb = getJsonBean(SettingPushJson.class);
                // Both boxes are cleared first, so a failed or empty reply shows both off. Items
                // of any other TYPE are ignored, and for a repeated TYPE the last item wins.
                pushBox.setChecked(false);
                soundBox.setChecked(false);
                if (ModelUtils.isNotEmpty(jb) && ModelUtils.isNotEmpty(jb.data)) {
                    for (SettingPushJson.SettingItem item : jb.data) {
                        if (item.TYPE == API.getSettingPush.PUST_TYPE) pushBox.setChecked(item.STATE == 1);
                        if (item.TYPE == API.getSettingPush.SW_TYPE) soundBox.setChecked(item.STATE == 1);
                    }
                }
            }
        });
    }

    /**
     * Sends the switch's new state; the switch goes back when the server refuses it.
     */
    private void setting(int type, CheckBox box) {
        // The state is captured before the request, so the revert restores the opposite of what
        // was sent even if the box changed meanwhile.
        final boolean state = box.isChecked();
        new API.setting(new Object[]{mApp.getUserId_2(), type, state ? 1 : 0}).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                AddAppJson ap = getJsonBean(AddAppJson.class);
                // Reverts when the reply is missing or result is false; the toast uses the
                // server's msg when a reply exists and a fixed text when it is null.
                if (!ModelUtils.isNotEmpty(ap) || !ap.result) {
                    box.setChecked(!state);
                    BaseActivity.Toast(ap == null ? "设置失败" : ap.msg);
                }
            }
        });
    }

    @Override
    public void updateUser(UserBean.UserInfo user) {
        // Fetches again so the boxes follow the new user id.
        getSettingPush();
    }
}
