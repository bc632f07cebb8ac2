/*
 * Shows the signed-in user's profile on a tab: a blurred header background, the avatar, a name
 * line, a second line, and a list of labelled rows built by reflection from the profile record.
 * getUserInfo fills the shared userinfoParams array and posts the request. userinfoCall then picks
 * which JSON bean to parse from the comma-separated user type and passes the first record, or
 * null, to showUserInfo. updateUser handles login changes and either redraws the empty state or
 * requests the data again. Logging out through the my_seting_item4 row clears the user and goes
 * through updateUser.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allavex.BaseActivity;
import com.allavex.BaseFragment;
import com.allavex.baseinterface.IBaseActivity;
import com.beans.UserBean;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.appsetting.SettingActivity;
import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;
import com.torrovel.activitys.systemmsg.SystemMsgActivity;
import com.torrovel.beans.MyJZUserInfoJson;
import com.torrovel.beans.MyStuUserInfoJson;
import com.torrovel.beans.MyUserInfoJson;
import com.torrovel.configs.API;
import com.torrovel.sutils.GaoSiMoHu;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.UserUtils;
import com.torrovel.ui.scrollview.MyScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.fragment_my_userinfo)
public class UserInfoFragment extends BaseFragment implements IUpdateUser {

    @ViewInject(R.id.my_yzHeaderImg)
    CircleImageView my_yzHeaderImg;
    @ViewInject(R.id.my_yzHeaderBg)
    ImageView my_yzHeaderBg;
    @ViewInject(R.id.my_userinfoLayout)
    LinearLayout userinfoLayout;
    @ViewInject(R.id.my_userinfomc)
    TextView my_userinfomc;
    @ViewInject(R.id.my_userinfobj)
    TextView my_userinfobj;
    @ViewInject(R.id.my_userinfoSet)
    ImageView my_userinfoSet;
    @ViewInject(R.id.userinfo_notdata)
    TextView userinfo_notdata;
    @ViewInject(R.id.my_userinfoMsg)
    RelativeLayout my_userinfoMsg;
    @ViewInject(R.id.my_userinfoScroll)
    MyScrollView my_userinfoScroll;
    @ViewInject(R.id.my_seting_item4)
    LinearLayout my_seting_item4;

    Applica mApp = (Applica) Applica.getInstance();
    protected EventBus mBus = mApp.mBus;

    /**
     * Request arguments shared by every getUserInfo call: slot 0 holds the user id and slot 1 the
     * user type, both reset to empty strings when no user is signed in.
     */
    Object[] userinfoParams = {"", ""};
    boolean getUserinfo = false;
    final String notFieldStr = "";
    /**
     * Runs once the user-info request ends and decides which bean shape to parse. The type string
     * is split on commas and the tokens are checked in order; the first token matching the teacher
     * or student case chooses that bean and stops the loop. For "2,3" the first token "2" picks
     * MyStuUserInfoJson and "3" is never checked. Because String.contains tests substrings,
     * "3".contains(token) also holds for an empty token.
     */
    AbsCallback<String> userinfoCall = new AbsCallback<String>() {
        @Override
        public void onFinished() {
            Object mInfo = null;
            // Stays true unless a bean parses but its data list is null, in which case
            // showUserInfo reports an unsupported user type instead of a retry message. Each
            // branch overwrites it, so the parent fallback, when reached, sets the final value.
            boolean isType = true;
            // On a failed request mInfo stays null and isType stays true, which leads to the retry
            // message.
            if (getIsSucces()) {
                String[] types = mApp.getUserType().split("[,]");
                for (int i = 0; types != null && i < types.length; i++) {
                    if ("3".contains(types[i])) {//获取教师数据
                        MyUserInfoJson jb = getJsonBean(MyUserInfoJson.class);
                        isType = jb == null || jb.data != null;
                        if (ModelUtils.isNotEmpty(jb) && ModelUtils.isNotEmpty(jb.data) && jb.data.size() > 0) {
                            // 数据筛选
                            mInfo = jb.data.get(0);
                            String mc = jb.data.get(0).USERNAME;
                            String bj = jb.data.get(0).DWMC;
                            // Null or empty values become an empty string; the second line shows
                            // DWMC here, BJMC for students and USERID for parents.
                            my_userinfomc.setText((mc == null || "".equals(mc)) ? "" : mc);
                            my_userinfobj.setText((bj == null || "".equals(bj)) ? "" : bj);
                        }
                        break;
                    } else if ("2".contains(types[i])) {//获取学生数据
                        MyStuUserInfoJson jb = getJsonBean(MyStuUserInfoJson.class);
                        isType = jb == null || jb.data != null;
                        if (ModelUtils.isNotEmpty(jb) && ModelUtils.isNotEmpty(jb.data) && jb.data.size() > 0) {
                            // 数据筛选
                            mInfo = jb.data.get(0);
                            String mc = jb.data.get(0).USERNAME;
                            String bj = jb.data.get(0).BJMC;
                            my_userinfomc.setText((mc == null || "".equals(mc)) ? "" : mc);
                            my_userinfobj.setText((bj == null || "".equals(bj)) ? "" : bj);
                        }
                        break;
                    }
                }
                // Reached when no token matched or the chosen bean had no records, so the same
                // response is parsed again as the parent bean.
                if (mInfo == null) {//获取家长数据
                    MyJZUserInfoJson jb = getJsonBean(MyJZUserInfoJson.class);
                    isType = jb == null || jb.data != null;
                    if (ModelUtils.isNotEmpty(jb) && ModelUtils.isNotEmpty(jb.data) && jb.data.size() > 0) {
                        // 数据筛选
                        mInfo = jb.data.get(0);
                        String mc = jb.data.get(0).USERNAME;
                        String bj = jb.data.get(0).USERID;
                        my_userinfomc.setText((mc == null || "".equals(mc)) ? "" : mc);
                        my_userinfobj.setText((bj == null || "".equals(bj)) ? "" : bj);
                    }
                }
            }
            // Called whatever the outcome, so the loading text set by getUserInfo is always
            // replaced or hidden.
            showUserInfo(mInfo, isType);
        }
    };

    /**
     * 如果Fragment不用传参可用此方法获取实例
     */
    public static final Fragment getInstan() {
        Fragment fragment = new UserInfoFragment();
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
        //模糊
        Bitmap imgBg = GaoSiMoHu.blurBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.my_heade), 20);
        // The background is a blurred copy of the bundled my_heade image, computed again on each
        // init.
        my_yzHeaderBg.setImageBitmap(imgBg);
        // 用户头像
        UserUtils.getUserImg(getActivity(), my_yzHeaderImg);
        // 用户数据
        getUserInfo();
        // Tapping the avatar calls mApp.logo() when no user is stored; otherwise it only shows a
        // toast saying the user is already signed in.
        my_yzHeaderImg.setOnClickListener(v -> {
            if (mApp.getUser_2() == null) {
                mApp.logo();
            } else {
                BaseActivity.Toast("您已登录！");
            }
        });
        // Opens SystemMsgActivity for a result with request code 101; the cast requires the host
        // context to implement IBaseActivity.
        my_userinfoMsg.setOnClickListener(v -> {
            ((IBaseActivity) getContext()).toActivityResult(101, 0, new Intent(getContext(), SystemMsgActivity.class));
        });
        my_userinfoSet.setOnClickListener(v -> {
            ((IBaseActivity) getContext()).toActivity(SettingActivity.class, 0);
        });
        // The empty-state text also works as a retry button: it reloads when a user exists and
        // calls mApp.logo() otherwise.
        userinfo_notdata.setOnClickListener(v -> {
            if (mApp.getUser_2() != null) {
                getUserInfo();
            } else {
                mApp.logo();
            }
        });
        // Logout clears the stored user; updateUser then finds no user in mApp and shows the
        // signed-out state.
        rootView.findViewById(R.id.my_seting_item4).setOnClickListener(v -> {
            mApp.setUser(null);
            updateUser(mApp.getUser_2());
        });
    }

    public void getUserInfo() {
        // The request is posted in both branches; with empty arguments, the callback's outcome
        // decides what is shown.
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
     * Rebuilds the row list from scratch on every call. A null record shows the empty state: the
     * retry or unsupported-type message, replaced by the login prompt with the logout row hidden
     * when no user is stored. A signed-in user still sees their userName on the name line.
     */
    public void showUserInfo(Object uf, boolean type) {
        userinfoLayout.removeAllViews();
        userinfo_notdata.setVisibility(View.GONE);
        my_userinfoScroll.setVisibility(View.VISIBLE);
        my_seting_item4.setVisibility(View.VISIBLE);
        if (uf == null) {
            if (type)
                userinfo_notdata.setText("获取用户信息异常,点击重试!");
            else
                userinfo_notdata.setText("不支持获取该类型用户信息!");
            userinfo_notdata.setVisibility(View.VISIBLE);
            if (mApp.getUser_2() == null) {
                my_userinfomc.setText("");
                my_userinfobj.setText("");
                userinfo_notdata.setText(getResources().getString(R.string.login_msg));
                my_seting_item4.setVisibility(View.GONE);
            } else {
                my_userinfomc.setText(mApp.getUser_2().userName);
                my_userinfobj.setText("");
            }
            return;
        }
        // Public fields of the record's runtime class are passed through DataSort; only fields
        // carrying MyUserInfoAnnot become rows, each labelled by its name().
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
                    // Null field values show as empty text and other values are trimmed; a failed
                    // reflective read is only logged, and the row is still added.
                    text.setText(userField[i].get(uf) == null ? "" : userField[i].get(uf).toString().trim());
                    info.isTop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each row starts fully transparent and fades in over 500 ms.
                ViewCompat.setAlpha(itemView,0F);
                ViewCompat.animate(itemView).alpha(1F).setDuration(500).start();
                userinfoLayout.addView(itemView);
            }
        }
    }

    /**
     * Reloads the avatar, then shows the signed-out state or requests fresh data, judged by mApp
     * rather than by the user argument.
     */
    @Override
    public void updateUser(UserBean.UserInfo user) {
        UserUtils.getUserImg(getActivity(), my_yzHeaderImg);
        if (mApp.getUser_2() == null) {
            showUserInfo(null, true);
        } else {
            getUserInfo();
        }
    }
}
