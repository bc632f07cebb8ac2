/*
 * Maps a row of the xUtils table "htmldb" holding an HTML string, its URL, and a date string
 * stamped with the millisecond time at construction.
 */
package com.torrovel.beans.dbbeans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "htmldb")
public class DBYinzhiHtml extends DBBaseBean {
    @Column(name = "htmlData")
    public String htmlData;

    @Column(name = "date")
    public String date = String.valueOf(System.currentTimeMillis());

    @Column(name = "htmlUrl")
    public String htmlUrl;
}
