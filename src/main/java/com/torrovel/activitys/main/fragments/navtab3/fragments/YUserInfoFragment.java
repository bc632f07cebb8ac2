/*
 * Shows the signed-in user's profile as a list of labelled rows built by reflection, without the
 * header, avatar or name lines. getUserInfo fills the shared userinfoParams array and posts the
 * request. userinfoCall chooses the bean to parse from the comma-separated user type and hands the
 * first record, or null, to showUserInfo. updateUser and the logout row go through the same path
 * when the stored user changes.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavex.BaseFragment;
import com.beans.UserBean;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;
import com.torrovel.beans.MyJZUserInfoJson;
import com.torrovel.beans.MyStuUserInfoJson;
import com.torrovel.beans.MyUserInfoJson;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.scrollview.MyScrollView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.fragment_my_yuserinfo)
public class YUserInfoFragment extends BaseFragment implements IUpdateUser {

    @ViewInject(R.id.my_userinfoLayout)
    LinearLayout userinfoLayout;
    @ViewInject(R.id.userinfo_notdata)
    TextView userinfo_notdata;
    @ViewInject(R.id.my_userinfoScroll)
    MyScrollView my_userinfoScroll;
    @ViewInject(R.id.my_seting_item4)
    LinearLayout my_seting_item4;

    Applica mApp = (Applica) Applica.getInstance();
    protected EventBus mBus = mApp.mBus;

    /**
     * Slot 0 carries the user id and slot 1 the user type; both become empty strings when no user
     * is signed in, and the same array is passed to each request.
     */
    Object[] userinfoParams = {"", ""};
    boolean getUserinfo = false;
    /**
     * Tokens of the user type are checked in order, and the first teacher or student token picks
     * the bean and ends the loop; for "2,3" only the student bean is parsed. "3".contains(token)
     * also matches an empty token, because contains tests substrings. No unsupported-type case is
     * tracked here, so every null result shows the retry message.
     */
    AbsCallback<String> userinfoCall = new AbsCallback<String>() {
        @Override
        public void onFinished() {
            Object mInfo = null;
            if (getIsSucces()) {
                String[] types = mApp.getUserType().split("[,]");
                for (int i = 0; types != null && i < types.length; i++) {
                    if ("3".contains(types[i])) {//获取教师数据
                        MyUserInfoJson jb = getJsonBean(MyUserInfoJson.class);
                        if (ModelUtils.isNotEmpty(jb) && ModelUtils.isNotEmpty(jb.data) && jb.data.size() > 0) {
                            // 数据筛选
                            mInfo = jb.data.get(0);
                        }
                        break;
                    } else if ("2".contains(types[i])) {//获取学生数据
                        MyStuUserInfoJson jb = getJsonBean(MyStuUserInfoJson.class);
                        if (ModelUtils.isNotEmpty(jb) && ModelUtils.isNotEmpty(jb.data) && jb.data.size() > 0) {
                            // 数据筛选
                            mInfo = jb.data.get(0);
                        }
                        break;
                    }
                }
                // Falls back to the parent bean when no token matched or the chosen bean had no
                // records.
                if (mInfo == null) {//获取家长数据
                    MyJZUserInfoJson jb = getJsonBean(MyJZUserInfoJson.class);
                    if (ModelUtils.isNotEmpty(jb) && ModelUtils.isNotEmpty(jb.data) && jb.data.size() > 0) {
                        // 数据筛选
                        mInfo = jb.data.get(0);
                    }
                }
            }
            // Runs whatever the outcome, so a failed request also ends in showUserInfo(null).
            showUserInfo(mInfo);
        }
    };

    /**
     * 如果Fragment不用传参可用此方法获取实例
     */
    public static final Fragment getInstan() {
        Fragment fragment = new YUserInfoFragment();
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
        // 用户数据
        getUserInfo();
        // The empty-state text acts as a retry when a user exists and calls mApp.logo() otherwise.
        userinfo_notdata.setOnClickListener(v -> {
            if (mApp.getUser_2() != null) {
                getUserInfo();
            } else {
                mApp.logo();
            }
        });
        // Logout clears the stored user; updateUser then rereads mApp, finds no user and shows the
        // signed-out state.
        rootView.findViewById(R.id.my_seting_item4).setOnClickListener(v -> {
            mApp.setUser(null);
            updateUser(mApp.getUser_2());
        });
    }

    public void getUserInfo() {
        // The request is posted even when the id or type is empty; the callback then decides what
        // is shown.
        if (!"".equals(mApp.getUserId_2()) && !"".equals((mApp.getUserType()))) {
            userinfo_notdata.setText("加载中...");
            userinfoParams[0] = mApp.getUserId_2();
            userinfoParams[1] = mApp.getUserType();
        } else {
            userinfo_notdata.setText(getResources().getString(R.string.login_msg));
            userinfoParams[0] = "";
            userinfoParams[1] = "";
        }
        API.getUserInfo userInfo = new API.getUserInfo(userinfoParams);
        userInfo.sendRequestPost(userinfoCall);
    }

    /**
     * Clears and rebuilds all rows on each call. With a null record it shows the retry message,
     * or, when no user is stored, the login prompt with the list and the logout row hidden.
     */
    public void showUserInfo(Object uf) {
        userinfoLayout.removeAllViews();
        userinfo_notdata.setVisibility(View.GONE);
        my_userinfoScroll.setVisibility(View.VISIBLE);
        my_seting_item4.setVisibility(View.VISIBLE);
        if (uf == null) {
            userinfo_notdata.setText("获取用户信息异常,点击重试!");
            userinfo_notdata.setVisibility(View.VISIBLE);
            if (mApp.getUser_2() == null) {
                userinfo_notdata.setText(getResources().getString(R.string.login_msg));
                my_userinfoScroll.setVisibility(View.GONE);
                my_seting_item4.setVisibility(View.GONE);
            }
            return;
        }
        // Only public fields of the record's class that carry MyUserInfoAnnot become rows, in the
        // order DataSort returns.
        Field[] userField = MyUserInfoJson.MyUserInfo.DataSort(uf.getClass().getFields());
        for (int i = 0; i < userField.length; i++) {
            Annotation ann = userField[i].getAnnotation(MyUserInfoAnnot.class);
            if (ann instanceof MyUserInfoAnnot) {
                View itemView = View.inflate(getContext(), R.layout.item_myuserinfo, null);
                try {
                    MyUserInfoAnnot info = (MyUserInfoAnnot) ann;
                    View lineTop = itemView.findViewById(R.id.item_myUserinfoLineTop);
                    View lineBut = itemView.findViewById(R.id.item_myUserinfoLineBut);
                    TextView name = (TextView) itemView.findViewById(R.id.item_myuserinfoName);
                    TextView text = (TextView) itemView.findViewById(R.id.item_myuserinfoText);
                    ImageView logo = (ImageView) itemView.findViewById(R.id.item_myuserinfoLogo);

                    name.setText(info.name());
                    // A null value shows as "--" rather than empty text, and a true isTop() makes
                    // the row's top divider visible.
                    text.setText(userField[i].get(uf) == null ? "--" : userField[i].get(uf).toString().trim());
                    if (info.isTop()) {
                        lineTop.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userinfoLayout.addView(itemView);
            }
        }
    }

    /**
     * Decides from mApp, not from the user argument, whether to show the signed-out state or
     * reload.
     */
    @Override
    public void updateUser(UserBean.UserInfo user) {
        if (mApp.getUser_2() == null) {
            showUserInfo(null);
        } else {
            getUserInfo();
        }
    }
}
