/*
 * Shows a banner slide for one banner entry, and opens either a web page or an image browser when
 * the slide is tapped. The carousel gets holders from the creator built in getCBViewHolderCreator,
 * and every holder shares the same list. Each holder makes one rounded image view in createView,
 * which must run before UpdateUI because UpdateUI loads the image into that view and sets its
 * click action. A tap opens the banner's link through IBaseActivity when bannerUrl is non-empty.
 * Otherwise it opens a full-screen browser over all banner images, starting at the tapped slide.
 */
package com.torrovel.activitys.main.fragments.navtab0.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.allavex.baseinterface.IBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.BannerBean;
import com.torrovel.ui.imagebrowse.popwindow.ImagePopwindow;
import com.ui.banner.holder.CBViewHolderCreator;
import com.ui.banner.holder.Holder;
import com.ui.shapeimageview.CustomShapeImageView;

import java.util.ArrayList;
import java.util.List;

public class SBannerHoder implements Holder<BannerBean> {

    /**
     * Set only by createView, so UpdateUI fails if it is called first.
     */
    CustomShapeImageView bannerImg;
    /**
     * The whole banner list. The click handler indexes it by position instead of using the bound
     * item, so the carousel must bind positions from this same list.
     */
    List<BannerBean> urls = new ArrayList<>();

    public SBannerHoder(List<BannerBean> urls) {
        this.urls = urls;
    }

    @Override
    public View createView(Context context) {
        bannerImg = new CustomShapeImageView(context);
        bannerImg.setBorderColor(Color.TRANSPARENT);
        bannerImg.setBorderWidth(0);
        bannerImg.setRadius(15);
        bannerImg.setmShape(2);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);


        return bannerImg;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {


        ImageLoader.getInstance().displayImage(data.bannerImageUrl, bannerImg);
        bannerImg.setOnClickListener(v -> {
            Intent it = new Intent(context, BWebViewActivity.class);
            IBaseActivity iba = null;
            String url = urls.get(position).bannerUrl;
            // A null or empty link means the banner has no page, so the tap falls through to the
            // image browser.
            if (null != url && !"".equals(url)) {
                if (context instanceof IBaseActivity) {
                    iba = (IBaseActivity) context;
                }
                it.putExtra("url", urls.get(position).bannerUrl);
                it.putExtra("isTitle", true);
                it.putExtra("title", urls.get(position).bannerTitle);
                iba.toActivity(it, 0);
            } else {
                // Collects every banner's image URL in order, so the browser's start index matches
                // the tapped position.
                List<String> uls = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    uls.add(urls.get(i).bannerImageUrl);
                }
                ImagePopwindow.browseImageView((ImageView) v, uls, position);
            }
        });
    }


    /**
     * Each holder the carousel creates gets the same list reference.
     */
    public static CBViewHolderCreator getCBViewHolderCreator(List<BannerBean> urls) {
        return new CBViewHolderCreator<SBannerHoder>() {
            @Override
            public SBannerHoder createHolder() {
                return new SBannerHoder(urls);
            }
        };
    }
}
