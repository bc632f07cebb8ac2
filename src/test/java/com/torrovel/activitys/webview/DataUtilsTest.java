/*
 * Checks that DataUtils.getHrefList finds each href in a buffer and records its URL with the
 * quotes included, and urlStartIndex at the opening quote; the second link is absolute, and the p
 * element adds none.
 */
package com.torrovel.activitys.webview;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class DataUtilsTest {

    @Test
    public void findsEveryHrefAndItsUrl() {
        String html = "<a href=\"/news/1.html\">one</a><a href=\"http://x.example/2\">two</a><p>end</p>";
        List<DataUtils.Href> hrefs = DataUtils.getHrefList(new StringBuffer(html), DataUtils.HREF_KEY);
        assertEquals(2, hrefs.size());
        assertEquals("\"/news/1.html\"", hrefs.get(0).hrefUrl.toString());
        assertEquals(html.indexOf("\"/news"), hrefs.get(0).urlStartIndex);
        assertEquals("\"http://x.example/2\"", hrefs.get(1).hrefUrl.toString());
    }
}
