package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.configs.API;

public class NewsModleImpl extends NewsContract.NewsModle {

    @Override
    Callback.Cancelable getNews(AbsCallback<String> httCall, Object[] param) {
        API.getNews news = new API.getNews(param);
        return news.sendRequestPost(httCall);
    }
}
