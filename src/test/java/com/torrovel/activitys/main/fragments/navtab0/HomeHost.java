package com.torrovel.activitys.main.fragments.navtab0;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allavex.BaseActivity;
import com.beans.UserBean;
import com.torrovel.Applica;
import com.torrovel.stubserver.HomeEndpoints;
import com.torrovel.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A screen that holds the home tab, as the main screen does; and what the home tests share. */
public class HomeHost extends BaseActivity {
    public NavTab0Fragment fragment;

    @Override
    protected void initAfter() {
        fragment = (NavTab0Fragment) NavTab0Fragment.getInstan();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {
    }

    /** Signs the teacher T1001 in (the desktops as data.json has them) and opens the home tab. */
    public static HomeHost start() throws Exception {
        HomeEndpoints.reset(StubServer.start());
        UserBean.UserInfo u = new UserBean.UserInfo();
        u.userId = "T1001";
        u.userType = "3";
        u.userName = "王老师";
        u.token = "tk-T1001";
        u.expireIn = 7200;
        ((Applica) RuntimeEnvironment.getApplication()).setUser(u);
        return Robolectric.buildActivity(HomeHost.class).setup().get();
    }

    /** Lays the window out on a 480 x 1600 screen and gives the texts that it shows. */
    public static List<String> texts(BaseActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Whether both badge counts, 5 and ···, are shown; each one comes by its own request. */
    public static boolean badgesShown(BaseActivity a) {
        List<String> texts = texts(a);
        return texts.contains("5") && texts.contains("···");
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collect(((ViewGroup) v).getChildAt(i), texts);
    }

    /** The shown views with this id. */
    public static List<View> shown(View v, int id, List<View> into) {
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v.getId() == id) into.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            shown(((ViewGroup) v).getChildAt(i), id, into);
        return into;
    }

    /** The shown view that holds this text (the first, depth first), or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
