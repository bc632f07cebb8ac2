/*
 * Drives the launch flow under Robolectric: a first run pages through the splash guide and leaves
 * by its button, a later run goes straight on and sends the device info, and the online-check
 * screen's animation ends in the main screen. Each test builds its activity with setup() and reads
 * the next started activity from the shadow to see where control went.
 */
package com.torrovel.activitys.startmain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.YMainActivity;
import com.torrovel.activitys.useronlinecheck.UserOnlineCheckActivity;
import com.torrovel.stubserver.StartEndpoints;
import com.torrovel.sutils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void aFirstRunShowsThreeGuidePagesWithTheButtonOnTheLastOnly() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.start_pager);
        View button = splash.findViewById(R.id.start_but);
        // Three guide pages are expected; the button stays GONE on indexes 0 and 1 and shows only
        // on index 2, the last.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The click must both start the online-check screen and finish the splash.
        assertEquals(UserOnlineCheckActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLaterRunGoesStraightOnAndTheDeviceInfoReachesTheServer() throws Exception {
        // Storing the saved version makes this launch a later run, so the splash skips the pager;
        // the start count is then expected to be 2.
        SpUtil.setSaveVersion(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserOnlineCheckActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(2, SpUtil.getPrefs().getInt("appStartCount", 0));

        // The list may already hold entries from earlier tests, so only an entry past the recorded
        // size counts, and it must be a JSON object.
        int before = StartEndpoints.equipmentInfo.size();
        Robolectric.buildActivity(UserOnlineCheckActivity.class, next).setup();
        waitFor(() -> StartEndpoints.equipmentInfo.size() > before);
        assertTrue(StartEndpoints.equipmentInfo.get(before).startsWith("{"));
    }

    @Test
    public void theSplashAnimationEndsInTheMainScreen() {
        UserOnlineCheckActivity check = Robolectric.buildActivity(UserOnlineCheckActivity.class).setup().get();
        View window = check.getWindow().getDecorView();
        // nothing draws a window under Robolectric: draw it as the screen would, the animation starts there;
        // a second frame comes before the animation has started
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        window.draw(frame);
        window.draw(frame);
        // Four seconds of looper time let the animation finish; only the first started activity is
        // the main screen, and any after it must carry no component.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(YMainActivity.class.getName(), next.getComponent().getClassName());
        for (Intent again; (again = shadowOf(check).getNextStartedActivity()) != null; )
            assertEquals(null, again.getComponent());
        assertTrue(check.isFinishing());
    }
}
