/*
 * Hosts the messaging tab: a pager with a conversation-list page and a contacts page, a tab strip,
 * and a title that shows the unread total. init registers on the event bus and runs userUpdate
 * with the current user. userUpdate either closes the IM connection for a logged-out user or
 * requests an IM token, and both paths end in initFragment. initFragment creates the two pages
 * once, then shows or hides them by login state, connects with the stored token and loads
 * contacts. The right title button acts on whichever page tagPos says is selected.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavex.BaseActivity;
import com.beans.UserBean;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.ronglibrary.RongApplication;
import com.ronglibrary.conversationlist.fragments.ConversationListStaticFragment;
import com.ronglibrary.listeners.RLReceiveUnreadCountChangedListener;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.lianxirensercan.LianxirenActivity;
import com.torrovel.activitys.main.fragments.navtab2.fragments.LianxirenFragment;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.beans.IMToken;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.buttom.ButtonRectangle;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.fragemtn_main_nav2)
public class NavTab2Fragment extends SBaseFragment<NavTab2PresenterImpl, NavTab2ModleImpl> implements NavTab2Contract.NavTab2View {

    public static final Fragment getInstan() {
        NavTab2Fragment fragment = new NavTab2Fragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_outher)
    ButtonRectangle right;
    @ViewInject(R.id.title_outher_logo)
    ImageView rightLogo;
    @ViewInject(R.id.title_bar)
    View bar;
    @ViewInject(R.id.title_text)
    TextView tit;

    /**
     * Kept so showSessionTag can rebuild the title with or without a count.
     */
    final String title = "沟通";
    /**
     * Order matches the pages added in initFragment: index 0 conversations, index 1 contacts.
     */
    final String[] tags = new String[]{"会话", "通讯录"};
    @ViewInject(R.id.im_tags)
    AdvancedPagerSlidingTabStrip imTags;
    @ViewInject(R.id.im_pager)
    ViewPager imPager;

    @ViewInject(R.id.im_connectStatus)
    TextView im_connectStatus;
    @ViewInject(R.id.im_notLogin)
    TextView im_notLogin;

    /**
     * Login state comes from this app object; a null getUser_2 means logged out.
     */
    Applica mApp = (Applica) Applica.getInstance();
    /**
     * Starts empty; initFragment adds the two pages and then notifies the adapter.
     */
    final List<Fragment> IMFragment = new ArrayList<>();
    SFragmentPagerAdapter fAdapter = null;

    public NavTab2Fragment() {

    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        // Needed so the @Subscribe method userUpdate receives user changes; paired with unregister
        // in onDestroy.
        mBus.register(this);
        setStatusBar(bar);
        tit.setText(title);
        back.setVisibility(View.INVISIBLE);


        // The child fragment manager is used because the pages live inside this fragment.
        fAdapter = new SFragmentPagerAdapter(getChildFragmentManager(), IMFragment);

        imPager.setAdapter(fAdapter);
        imTags.setViewPager(imPager);
        // First run of the login-dependent setup; later runs come from user-change events.
        userUpdate(mApp.getUser_2());

        right.setVisibility(View.VISIBLE);
        rightLogo.setVisibility(View.VISIBLE);
        rightLogo.setImageResource(R.mipmap.ser_clear);
        // tagPos 1 (contacts) opens contact search for a logged-in user; any other page clears the
        // conversation list.
        right.setOnClickListener(v -> {
            if (tagPos == 1) {
                if (mApp.getUser_2() == null) {
                    BaseActivity.Toast("请登录后再使用次功能!");
                } else {
                    Intent it = new Intent(v.getContext(), LianxirenActivity.class);
                    toActivity(it, 0);
                }
            } else {
                celarSessionList();
            }
        });

        im_notLogin.setOnClickListener(v -> mApp.logo());
        // The listener passes the new unread total, which is shown in the title.
        RLReceiveUnreadCountChangedListener.getInstan().setOnMessListener(c -> {
            showSessionTag(c);
        });
    }

    /**
     * 显示未读消息总数
     */
    private void showSessionTag(int count) {
        // A count of 3 gives the title followed by "(3)"; zero or a negative count leaves the
        // plain title.
        tit.setText(count > 0 ? title + "(" + count + ")" : title);
    }

    /**
     * 清空会话列表
     */
    public void celarSessionList() {
        if (mApp.getUser_2() == null) {
            BaseActivity.Toast("请登录后再使用次功能!");
        } else {
            // The pages come with the token answer; before it there is no list to clear.
            ConversationListStaticFragment conList = IMFragment.isEmpty() ? null : (ConversationListStaticFragment) IMFragment.get(0);
            if (conList != null) {
                conList.clearConversationList();
            }
        }
    }

    private void initFragment() {
        // Guard so repeated calls, from each user event or token answer, do not add the pages or
        // the page listener twice.
        if (IMFragment.size() == 0) {
            IMFragment.add(ConversationListStaticFragment.getInstan());
            IMFragment.add(LianxirenFragment.getInstan());
            imPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Stored so the right-button listener in init knows which page is shown.
                    tagPos = position;

                    if (tagPos == 0) {
                        rightLogo.setImageResource(R.mipmap.ser_clear);
                    } else {
                        rightLogo.setImageResource(R.mipmap.ser_sousuo);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Titles are set before the notify calls below so the tab labels match the pages.
        fAdapter.setTitls(tags);

        if (mApp.getUser_2() != null) {
            imPager.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            im_notLogin.setVisibility(View.GONE);
            // The token is looked up by user id. With no stored data the pages are still shown but
            // no connection is attempted.
            final IMToken tk = IMToken.getUserIMToken(mApp.getUserId_2());
            if (tk != null && ModelUtils.isNotEmpty(tk.data)) {
                // After a successful connect, the conversation page reloads its list.
                RongApplication.connect(tk.data, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        ((ConversationListStaticFragment) IMFragment.get(0)).refresh();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onTokenIncorrect() {
                        // The flag limits a rejected token to one fresh fetch; the shown code
                        // never resets it, so later rejections do nothing.
                        if (!reRequtTokent) {
                            reRequtTokent = true;
                            getTokent();
                        }

                    }
                });
            }
            ((LianxirenFragment) IMFragment.get(1)).loadIMChidList();
        } else {
            // Logged out: the pages and right button are hidden, and the prompt is shown; tapping
            // it calls mApp.logo().
            imPager.setVisibility(View.INVISIBLE);
            im_notLogin.setVisibility(View.VISIBLE);
            right.setVisibility(View.INVISIBLE);
        }
        fAdapter.notifyDataSetChanged();
        imTags.notifyDataSetChanged();

        // Jumps back to the first page only when the tab strip's child count equals the page
        // count, for example 2 and 2.
        if (imTags.getChildCount() > 0 && fAdapter.getCount() == imTags.getChildCount())
            imPager.setCurrentItem(0);
    }

    int tagPos = 0;
    boolean reRequtTokent = false;

    @Subscribe
    public void userUpdate(UserBean.UserInfo user) {
        // A missing user or an empty id counts as logged out: the connection is closed and
        // initFragment hides the pages.
        if (mApp.getUser_2() == null || "".equals(mApp.getUserId_2())) {
            RongApplication.closeConnent(false);
            initFragment();
        } else {
            final IMToken tk = null;
            if (tk != null && ModelUtils.isNotEmpty(tk.data)) {

                initFragment();
            } else {
                // For a logged-in user this path runs; initFragment then follows from the token
                // answer.
                getTokent();
            }
        }
    }

    private void getTokent() {
        // onFinished parses the reply as IMToken. A good token is saved under the current user id,
        // where initFragment's getUserIMToken lookup finds it. initFragment runs even on failure
        // so the view still matches the login state.
        Applica.getToaken(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                IMToken tok = getJsonBean(IMToken.class);
                if (ModelUtils.isNotEmpty(tok) && tok.result) {
                    IMToken.saveUpdate(tok, mApp.getUserId_2());
                } else {
                    BaseActivity.Toast("获取Token异常！");
                }

                initFragment();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in init so the bus drops this fragment.
        mBus.unregister(this);
    }
}
