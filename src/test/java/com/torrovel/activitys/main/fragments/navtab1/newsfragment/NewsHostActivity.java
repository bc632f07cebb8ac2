package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.allavex.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** A plain screen of the app's base that shows one fragment, as the main screen's pager would. */
public class NewsHostActivity extends BaseActivity {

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

    public static <F extends Fragment> F show(F fragment) {
        NewsHostActivity a = Robolectric.buildActivity(NewsHostActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lays the screen out as a frame would, so that lists make their rows. */
    public static void layout(Fragment fragment) {
        ShadowLooper.idleMainLooper();
        View root = fragment.getActivity().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }
}
