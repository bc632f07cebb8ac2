/*
 * Checks contact search. After a signed-in teacher's contacts are loaded into LianxirenFragment,
 * the search box filters the activity's list by number, name or initials and updates the
 * result-count text. A bound row must mark the matched name with a colour span.
 */
package com.torrovel.activitys.lianxirensercan;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allavex.BaseApplication;
import com.allavex.adapter.RecyclerAdapterHelper;
import com.beans.UserBean;
import com.torrovel.AppTestBase;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab2.fragments.LianxirenFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LianxirenActivityTest extends AppTestBase {

    /**
     * Runs after each test, even a failed one, and closes the app's database.
     */
    @After
    public void closeDb() throws Exception {
        BaseApplication.getInstance().getDbManager().close();
    }

    @Test
    public void findsContactsByNameNumberAndInitialsAndHighlightsTheMatch() throws Exception {
        UserBean.UserInfo u = new UserBean.UserInfo();
        u.userId = "T1001";
        u.userType = "3";
        u.token = "tk-T1001";
        u.expireIn = 3600;
        ((Applica) Applica.getInstance()).setUser(u);
        ((LianxirenFragment) LianxirenFragment.getInstan()).loadIMChidList();
        // The load ends asynchronously, so the six contacts are polled for; the unfiltered adapter
        // below must hold all six.
        waitFor(() -> LianxirenFragment.getAllChids("").size() == 6);

        LianxirenActivity a = Robolectric.buildActivity(LianxirenActivity.class).setup().get();
        assertEquals(6, a.mAdapter.getItemCount());
        // The filter runs on setText with no wait: "S200" leaves three contacts, and that size is
        // what the count text shows.
        a.ser_text.setText("S200");
        assertEquals(3, a.list.size());
        assertEquals("找到' 3 '个结果", a.ser_sousuoCount.getText().toString());
        a.ser_text.setText("刘");
        assertEquals("刘老师", a.list.get(0).XM);
        // "zxm" is matched as initials, leaving only the contact in 高一(1)班.
        a.ser_text.setText("zxm");
        assertEquals(1, a.list.size());
        assertEquals("高一(1)班", a.list.get(0).groupName);

        // Position 0 is bound by hand; the first foreground colour span must cover exactly 赵小明.
        RecyclerAdapterHelper row = a.mAdapter.onCreateViewHolder(new FrameLayout(a), 0);
        a.mAdapter.onBindViewHolder(row, 0);
        Spanned name = (Spanned) ((TextView) row.getView(R.id.im_chidText)).getText();
        ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals("赵小明", name.subSequence(name.getSpanStart(red), name.getSpanEnd(red)).toString());
        assertEquals("高一(1)班", ((TextView) row.getView(R.id.im_chidGroupName)).getText().toString());
    }
}
