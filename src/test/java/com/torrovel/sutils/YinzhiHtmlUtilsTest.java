/*
 * Checks the portal fetch and its one-day cache: the first call loads the page and yields two
 * banners, then a stored row with edited htmlData must be served instead, until its date is pushed
 * past OUT_TIME and the page is fetched again. firstBannerTitle clears doc, starts the fetch and
 * waits for the callback to fill it.
 */
package com.torrovel.sutils;

import com.allavex.BaseApplication;
import com.torrovel.AppTestBase;
import com.torrovel.beans.YinzhiHtmlBean;
import com.torrovel.beans.dbbeans.DBYinzhiHtml;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.xutils.DbManager;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class YinzhiHtmlUtilsTest extends AppTestBase {

    private final Document[] doc = new Document[1];

    private String firstBannerTitle() throws Exception {
        doc[0] = null;
        YinzhiHtmlUtils.getSvscmNetHomeIndex(d -> doc[0] = d);
        waitFor(() -> doc[0] != null);
        return YinzhiHtmlUtils.getBanners(doc[0]).get(0).title;
    }

    @Test
    public void portalPageIsFetchedKeptForADayAndReadForItsBanners() throws Exception {
        DbManager db = BaseApplication.getInstance().getDbManager();
        try {
            assertEquals("开学典礼", firstBannerTitle());
            List<YinzhiHtmlBean> banners = YinzhiHtmlUtils.getBanners(doc[0]);
            assertEquals(2, banners.size());
            assertEquals("http://www.portal.example/News/Detail/2", banners.get(1).tagerUrl);
            assertEquals("http://www.portal.example/Upload/banner2.png", banners.get(1).meUrl);

            // the stored page answers for a day
            DBYinzhiHtml row = db.findFirst(DBYinzhiHtml.class);
            // The edited carousel puts a text-only link before the image link; stored must come
            // back as the first banner, so links without an image are expected to be skipped.
            row.htmlData = "<div id=\"carousel\"><a href=\"c\">text</a><a href=\"a\"><img src=\"b\" title=\"stored\"></a></div>";
            db.update(row, "htmlData");
            assertEquals("stored", firstBannerTitle());

            // then the page is fetched again
            row.date = String.valueOf(System.currentTimeMillis() - YinzhiHtmlUtils.OUT_TIME - 1000);
            db.update(row, "date");
            assertEquals("开学典礼", firstBannerTitle());
        } finally {
            db.close();
        }
    }
}
