/*
 * Checks the app center opened from the home tab's floating button. Each app row's button reads 移除
 * for apps already on home, and 无权限 (disabled) for apps without permission. Tapping 后勤报修's button
 * adds it to the home tab and turns the button to 移除, and a second tap removes it and turns the
 * button back to 添加.
 */
package com.torrovel.activitys.appcenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.HomeHost;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AppCenterActivityTest extends AppTestBase {

    /**
     * texts is called for its side effect, laying the window out at 480 x 1600, before the app's
     * name view is found and the button is taken from its parent row.
     */
    private static TextView button(AppCenterActivity center, String app) {
        HomeHost.texts(center);
        View row = (View) HomeHost.find(center.getWindow().getDecorView(), app).getParent();
        return (TextView) row.findViewById(R.id.appcenter_appBtn);
    }

    @Test
    public void addingAnAppShowsItOnHomeAndRemovingItDropsIt() throws Exception {
        HomeHost host = HomeHost.start();
        waitFor(() -> HomeHost.texts(host).contains("待办事项"));
        host.findViewById(R.id.main_fabButton).performClick();
        Intent it = shadowOf(host).getNextStartedActivity();
        AppCenterActivity center = Robolectric.buildActivity(AppCenterActivity.class, it).setup().get();
        // Both conditions are polled, so that the checks below run on a list whose button states
        // have settled.
        waitFor(() -> HomeHost.texts(center).contains("后勤报修") && button(center, "待办事项").getText().equals("移除"));
        assertEquals("无权限", button(center, "网上选课").getText());
        assertFalse(button(center, "网上选课").isEnabled());

        button(center, "后勤报修").performClick();
        waitFor(() -> HomeHost.texts(host).contains("后勤报修"));
        assertEquals("移除", button(center, "后勤报修").getText());

        button(center, "后勤报修").performClick();
        waitFor(() -> !HomeHost.texts(host).contains("后勤报修"));
        assertEquals("添加", button(center, "后勤报修").getText());
    }
}
