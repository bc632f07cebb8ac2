package com.torrovel.activitys.main.fragments.navtab2;

import android.support.v4.app.Fragment;
import android.view.View;

import com.allavex.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A plain screen of the app's base showing one tab fragment, as the main screen's pager would. */
public class TabHostActivity extends BaseActivity {
    static ActivityController<TabHostActivity> controller;

    @Override
    protected void initAfter() {
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {
    }

    static <F extends Fragment> F show(F fragment) {
        controller = Robolectric.buildActivity(TabHostActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        layout();
        return fragment;
    }

    /** Lays the screen out as a phone's frame would, so that pagers and lists make their pages and rows. */
    static void layout() {
        ShadowLooper.idleMainLooper();
        View root = controller.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
