package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.sutils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view always gets a list with the load type it asked for: the page's items, or an empty
 * list on failure.
 */
public class NewsPresenterImpl extends NewsContract.NewsPresenter {

    @Override
    void getNewsList(Object[] params, int loadType) {
        mModle.getNews(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<JsonNewsBean.NewsItem> list = new ArrayList<>();
                JsonNewsBean nb = getJsonBean(JsonNewsBean.class);
                if (ModelUtils.isNotEmpty(nb) && ModelUtils.isNotEmpty(nb.data)) {
                    list.addAll(nb.data);
                }
                mView.updateNewsList(list, loadType);
            }
        }, params);
    }
}
