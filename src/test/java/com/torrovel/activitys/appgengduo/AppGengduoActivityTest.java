/*
 * Checks the screen opened from the 办公 header's more button. Moving the first app to the end and
 * pressing back must store the new order on the stub server, where HomeEndpoints reads positions
 * per user and app id. The home tab must then show the apps in that order.
 */
package com.torrovel.activitys.appgengduo;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.HomeHost;
import com.torrovel.stubserver.HomeEndpoints;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppGengduoActivityTest extends AppTestBase {

    @Test
    public void draggingAnAppSendsTheNewOrderWithUpdateDesktop() throws Exception {
        HomeHost host = HomeHost.start();
        // Both badge counts come from their own requests; waiting for them makes the more screen's
        // text list, asserted below, include 5 and ···.
        waitFor(() -> HomeHost.badgesShown(host));
        View header = (View) HomeHost.find(host.getWindow().getDecorView(), "办公").getParent();
        header.findViewById(R.id.main_fl_gengduo).performClick();
        Intent it = shadowOf(host).getNextStartedActivity();
        AppGengduoActivity more = Robolectric.buildActivity(AppGengduoActivity.class, it).setup().get();
        assertEquals(Arrays.asList("返回", "办公", "待办事项", "5", "公文流转", "···", "请假审批"), HomeHost.texts(more));

        // what the drag manager calls: the long press on the first app, then its move to the end
        more.appAdapter.onGetItemDraggableRange(null, 0);
        // The long press on position 0 starts the drag, and onMoveItem(0, 2) drops A201 at the
        // end, so A202 and A203 shift to positions 0 and 1.
        more.appAdapter.onMoveItem(0, 2);
        // Back must be consumed (true); the server's stored positions are then polled until A201
        // sits at 2.
        assertTrue(more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor(() -> Integer.valueOf(2).equals(HomeEndpoints.orderPos("T1001", "A201")));
        assertEquals(Integer.valueOf(0), HomeEndpoints.orderPos("T1001", "A202"));
        assertEquals(Integer.valueOf(1), HomeEndpoints.orderPos("T1001", "A203"));
        // 待办事项 now follows 请假审批 inside the 办公 group.
        waitFor(() -> HomeHost.texts(host).toString().contains("办公, 更多, 公文流转, ···, 请假审批, 待办事项"));
    }
}
