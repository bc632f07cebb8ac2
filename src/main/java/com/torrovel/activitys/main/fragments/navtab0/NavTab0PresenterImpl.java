/*
 * Presenter for the home tab. Each fetch goes through the model, parses the JSON reply in the
 * callback and passes a list to the view, with an empty list when parsing yields nothing.
 * `getMyApps` leads to `updateMyApp`, which in turn calls `getTuijian` and `getFenlei`.
 * `getFenlei` makes no request; it groups the given apps and hands the result straight back to the
 * view.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.support.v4.view.ViewPager;

import com.framework.xutils.common.AbsCallback;
import org.xutils.http.request.UriRequest;
import com.nostra13.universalimageloader.utils.L;
import com.torrovel.R;
import com.torrovel.beans.AppBean;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.BannerBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.ui.banner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

public class NavTab0PresenterImpl extends NavTab0Contract.NavTab0Presenter {

    /**
     * Only page selection is passed on to the view; scroll callbacks are ignored.
     */
    ViewPager.OnPageChangeListener bannerPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mView.bannerPagerChanageListener(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void getBannerList(Object[] params) {
        mModle.getBaners(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<BannerBean> list = new ArrayList<BannerBean>();
                BannerBean b = getJsonBean(BannerBean.class);
                // Only the image URL comes from the reply: BASE_URL followed by the item's
                // relative URL. Link and title stay empty. `setBannerList` is called even when
                // nothing parsed.
                if (b != null && b.data != null && b.data.size() > 0) {
                    for (int i = 0; i < b.data.size(); i++) {
                        BannerBean bannerItem = new BannerBean();
                        bannerItem.bannerImageUrl = API.BASE_URL+b.data.get(i).URL;
                        bannerItem.bannerUrl = "";
                        bannerItem.bannerTitle = "";
                        list.add(bannerItem);
                    }
                }
                mView.setBannerList(list);
            }

            @Override
            public void onRequestCreated(UriRequest request) {
                super.onRequestCreated(request);
                // Logs the full request URI as it is created.
                L.e("--->"+request.getRequestUri());
            }
        }, params);
    }

    @Override
    void getMyApps(Object[] params) {
        mModle.getMyApp(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<AppItem> list = new ArrayList<>();

                AppBean ab = getJsonBean(AppBean.class);
                // The success flag is not checked here; an unparsable or empty reply yields an
                // empty list, which the view shows with its no-data hint.
                if (ModelUtils.isNotEmpty(ab) && ModelUtils.isNotEmpty(ab.data)) {
                    list.addAll(ab.data);
                }
                // The list goes through `AppItem.orderMyApp` before reaching the view.
                mView.updateMyApp(AppItem.orderMyApp(list));
            }
        }, params);
    }


    @Override
    void getTuijian(Object[] params) {
        mModle.getLast(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<AppItem> list = new ArrayList<>();
                // Both branches report to the view. A failure sends an empty list, which hides the
                // recommendation row.
                if(getIsSucces()){
                    AppBean ab = getJsonBean(AppBean.class);
                    if (ModelUtils.isNotEmpty(ab) && ModelUtils.isNotEmpty(ab.data)) {
                        list.addAll(ab.data);
                    }
                    mView.updateTuijian(list);
                }else{
                    mView.updateTuijian(list);
                }

            }
        }, params);
    }

    @Override
    void getFenlei(List<AppItem> apps) {
        mView.updateFenlei(AppItem.getFenleis(apps));
    }

    @Override
    public void setBannerOptions(ConvenientBanner banner) {
        // The two images give the indicator's page-point icons. Taps on items are forwarded to the
        // view's `itemClick`, and manual swiping is enabled.
        banner
                .setPageIndicator(new int[]{R.mipmap.main_banner_point, R.mipmap.main_banner_point_no})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnPageChangeListener(bannerPagerListener)
                .setOnItemClickListener(p -> mView.itemClick(p))
                .setManualPageable(true);
    }
}
