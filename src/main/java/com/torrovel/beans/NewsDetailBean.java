/*
 * News detail data; time, view count and content start with non-null default strings.
 */
package com.torrovel.beans;

import com.torrovel.sbase.BaseBean;

/**
 * 信息详情
 */
public class NewsDetailBean extends BaseBean {

    public String[] images;
    public String newsTime = "0000-00-00";
    public String showCount = "0";
    public String content = "0";
    public String newsType;
    public String title;
}
