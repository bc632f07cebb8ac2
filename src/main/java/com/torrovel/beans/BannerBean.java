/*
 * Banner data: image, target url and title of one banner, plus a data list of items each holding
 * only a URL.
 */
package com.torrovel.beans;

import com.torrovel.sbase.BaseBean;

import java.util.List;

/**banner list*/
public class BannerBean extends BaseBean {

    public String bannerImageUrl;

    public String bannerTagerUrl;

    public String bannerTitle;

    public String bannerUrl;

    public List<BannerItemBean> data;

    public static class BannerItemBean{
        public String URL;
    }
}
