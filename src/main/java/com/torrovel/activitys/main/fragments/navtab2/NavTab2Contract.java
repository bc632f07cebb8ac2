package com.torrovel.activitys.main.fragments.navtab2;

import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

/**
 * The IM tab's presenter, model and view. The tab does its work through the IM client and its
 * pages, so they carry no calls of their own.
 */
public interface NavTab2Contract {

    abstract class NavTab2Presenter extends BasePresenter<NavTab2Modle, NavTab2View> {
        @Override
        public void onStart() {

        }
    }

    abstract class NavTab2Modle extends BaseAbsModel {
    }

    interface NavTab2View extends IBaseView {
    }
}
