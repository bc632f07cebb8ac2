package com.torrovel.activitys.newsdetail;

import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

/**
 * The detail screen's presenter: the screen shows what it is handed and asks for nothing more.
 */
public class NewsDetailPersenterImpl extends BasePresenter<NewsDetailModleImpl, IBaseView> {

    @Override
    public void onStart() {

    }
}
