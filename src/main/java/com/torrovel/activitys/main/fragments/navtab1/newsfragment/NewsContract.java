package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

import java.util.List;

public interface NewsContract {

    abstract class NewsPresenter extends BasePresenter<NewsModle, NewsView> {
        /**
         * params: [page size, offset, tag ID]; loadType 0 first load, 1 refresh, 2 load more.
         */
        abstract void getNewsList(Object[] params, int loadType);

        @Override
        public void onStart() {

        }
    }

    abstract class NewsModle extends BaseAbsModel {
        abstract Callback.Cancelable getNews(final AbsCallback<String> ab, Object... args);
    }

    interface NewsView extends IBaseView {
        void updateNewsList(List<JsonNewsBean.NewsItem> list, int loadType);

        JsonTag.TagBean getTagType();
    }
}
