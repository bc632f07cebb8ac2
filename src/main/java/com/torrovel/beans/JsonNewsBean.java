/*
 * News list reply: a result flag defaulting to false, code, message and news items, where data
 * stays null until set.
 */
package com.torrovel.beans;

import com.torrovel.sbase.BaseBean;

import java.util.List;

public class JsonNewsBean  extends BaseBean{

    public boolean result = false;
    public int code;
    public String msg;
    public List<NewsItem> data = null;

    public static class NewsItem{
        public String TITLE;// 标题
        public String SUBTITLE;// 副标题
        public String CONTENT;// 内容
        public String AUTHOR;// 作者
        public String CREATED;// 创建时间
        public String CREATEDNAME;// 创建人姓名
        public String ID;
        /**
         * Comma-separated image addresses, empty by default rather than null.
         */
        public String IMGS = "";// 逗号分隔的图片地址
        public String GROUPID;
    }
}
