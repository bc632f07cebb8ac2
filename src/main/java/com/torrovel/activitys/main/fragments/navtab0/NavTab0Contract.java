/*
 * Groups the presenter, model and view roles of the first tab into one contract. The presenter is
 * typed on the model and view it links and declares loaders for banners, apps, getFenlei and
 * getTuijian data, along with ConvenientBanner setup. The view receives the resulting lists and
 * the banner and item events.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.AppTypeJson;
import com.torrovel.beans.BannerBean;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;
import com.ui.banner.ConvenientBanner;

import java.util.List;

public interface NavTab0Contract {

    abstract class NavTab0Presenter extends BasePresenter<NavTab0Modle, NavTab0View> {
        abstract void getBannerList(Object... args);

        abstract void getMyApps(Object... args);

        abstract void getFenlei( List<AppItem> apps);

        abstract void getTuijian( Object... args);

        abstract void setBannerOptions(ConvenientBanner banner);

        /**
         * Empty, so starting this presenter triggers no loading by itself.
         */
        @Override
        public void onStart() {

        }
    }


    abstract class NavTab0Modle extends BaseAbsModel {
        /**
         * Each model request takes a String-typed callback, so replies reach the caller as
         * unparsed strings. It returns a Cancelable that lets the caller abort the request.
         */
        abstract Callback.Cancelable getBaners(final AbsCallback<String> ab, Object... args);

        abstract Callback.Cancelable getMyApp(final AbsCallback<String> ab, Object... args);

        abstract Callback.Cancelable getLast(final AbsCallback<String> ab, Object... args);

    }

    interface NavTab0View extends IBaseView {

        void updateTuijian(List<AppItem> apps);

        void setBannerList(List<BannerBean> bunners);

        void bannerPagerChanageListener(int pos);

        void itemClick(int pos);

        void updateFenlei(List<AppTypeJson.AppType> types);

        void updateMyApp(List<AppItem> apps);
    }
}
