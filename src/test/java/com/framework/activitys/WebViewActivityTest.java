/*
 * Checks three things about WebViewActivity: it loads the URL from its intent into its BWebView,
 * it finishes when backLayout is clicked, and it finishes during setup when the intent carries no
 * URL.
 */
package com.framework.activitys;

import android.content.Intent;

import com.torrovel.AppTestBase;
import com.ui.webview.BWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTestBase {

    @Test
    public void loadsItsUrlAndClosesWithoutOne() {
        String page = "http://web.school.example/web/notice.html";
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra(WebViewActivity.URL, page)).setup().get();
        // Here the BWebView's getView is cast to the platform WebView, whose Robolectric shadow
        // records the last URL that was loaded.
        assertEquals(page, shadowOf((android.webkit.WebView) ((BWebView) a.findViewById(com.framework.R.id.webView)).getView()).getLastLoadedUrl());
        assertFalse(a.isFinishing());
        a.backLayout.performClick();
        assertTrue(a.isFinishing());

        assertTrue(Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup().get().isFinishing());
    }
}
