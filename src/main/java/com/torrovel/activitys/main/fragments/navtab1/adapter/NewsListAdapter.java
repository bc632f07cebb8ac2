/*
 * Binds news items to rows of a recycler list and opens a detail screen when a row is tapped.
 * convert fills the title, author, creation time and creator name, shows the subtitle only when it
 * is non-empty, and loads the first image from the pipe-separated IMGS string. A tap on a row
 * whose tag ID is "1" first sends a read-check request in the background. itemClick then packs the
 * item into a NewsDetailBean as JSON and starts NewsDetailActiviy through the hosting
 * IBaseActivity. The tag comes from the NewsView passed in, so that view must return a non-null
 * tag before any row is bound or tapped.
 */
package com.torrovel.activitys.main.fragments.navtab1.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.allavex.BaseApplication;
import com.allavex.adapter.RecyclerAdapter;
import com.allavex.adapter.RecyclerAdapterHelper;
import com.allavex.baseinterface.IBaseActivity;
import com.framework.xutils.common.AbsCallback;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.MainPresenterImpl;
import com.torrovel.activitys.main.fragments.navtab1.newsfragment.NewsContract;
import com.torrovel.activitys.newsdetail.NewsDetailActiviy;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.NewsDetailBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;

import java.util.List;

public class NewsListAdapter extends RecyclerAdapter<JsonNewsBean.NewsItem> {
    /**
     * Source of the current tag; its ID decides whether a tap records the read.
     */
    NewsContract.NewsView mView = null;

    public NewsListAdapter(Context context, @Nullable List<JsonNewsBean.NewsItem> data, NewsContract.NewsView mView, @NonNull int... layoutResIds) {
        super(context, data, layoutResIds);
        this.mView = mView;
    }

    @Override
    protected void convert(RecyclerAdapterHelper helper, JsonNewsBean.NewsItem item) {
        helper.setText(R.id.news_title, item.TITLE);
        helper.setText(R.id.news_AUTHOR, item.AUTHOR);
        helper.setText(R.id.news_create, item.CREATED);
        helper.setText(R.id.news_createName, item.CREATEDNAME);
        // Both branches set visibility because recycled rows keep the state of the item they last
        // showed; GONE makes an empty subtitle take no space.
        if (ModelUtils.isNotEmpty(item.SUBTITLE)) {
            helper.getView(R.id.news_subTitle).setVisibility(View.VISIBLE);
            helper.setText(R.id.news_subTitle, item.SUBTITLE);
        } else {
            helper.getView(R.id.news_subTitle).setVisibility(View.GONE);
        }
        if ("2".equals(mView.getTagType().ID)) {
            if (ModelUtils.isNotEmpty(item.IMGS)) {
                helper.getView(R.id.news_img).setVisibility(View.VISIBLE);
                // split takes a regex, so "[|]" matches a literal pipe; for "a.jpg|b.jpg" only
                // "a.jpg" is loaded as the thumbnail.
                ImageLoader.getInstance().displayImage(item.IMGS.split("[|]")[0], (ImageView) helper.getView(R.id.news_img));
            } else {
                helper.getView(R.id.news_img).setVisibility(View.GONE);
            }

        } else {
            if (ModelUtils.isNotEmpty(item.IMGS)) {
                helper.getView(R.id.news_img).setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.IMGS.split("[|]")[0], (ImageView) helper.getView(R.id.news_img));
            } else {
                helper.getView(R.id.news_img).setVisibility(View.GONE);
            }
        }
        // The listener is replaced on every bind so it captures the item now shown in this
        // recycled row.
        helper.getItemView().setOnClickListener(v -> {
            // The read is recorded only for tag ID "1", after trimming; the request is
            // asynchronous and the navigation below does not wait for it.
            if ("1".equals(mView.getTagType().ID.trim())) {
                // Request parameters in order: the user id from the application object, then the
                // news item id.
                String[] param = new String[]{((Applica) BaseApplication.getInstance()).getUserId_2(), item.ID};
                API.checkRead read = new API.checkRead(param);
                read.sendRequestGet(new AbsCallback<String>() {

                    @Override
                    public void onFinished() {
                        // updateTzgg on the main presenter runs only on a successful response; the
                        // result is logged in either case.
                        if (getIsSucces()) {
                            MainPresenterImpl.updateTzgg();
                        }
                        Log.e("this", "进行浏览量记录统计完成：" + getResult());
                    }
                });
            }
            itemClick(v, item);
        });
    }

    /**
     * Builds the detail payload and starts the detail screen; if the view's context is not an
     * IBaseActivity the tap does nothing.
     */
    private void itemClick(View v, JsonNewsBean.NewsItem item) {
        IBaseActivity iba = null;
        if (v.getContext() instanceof IBaseActivity) {
            iba = (IBaseActivity) v.getContext();
        }
        if (iba != null) {
            Intent it = new Intent(v.getContext(), NewsDetailActiviy.class);
            NewsDetailBean ndb = new NewsDetailBean();
            // images stays unset when IMGS is null; otherwise it holds every pipe-separated URL,
            // not only the first.
            if (item.IMGS != null)
                ndb.images = item.IMGS.split("[|]");
            ndb.title = item.TITLE;
            ndb.newsTime = item.CREATED;
            // Adds an inline style to each img tag so pictures scale within 97% of the detail
            // view's width, then strips a fixed text indent from the HTML.
            ndb.content = item.CONTENT.replace("<img", "<img style='max-width:97%;height:auto;'");
            ndb.content = ndb.content.replace("text-indent:21.2pt;", "");
            // The bean travels as a JSON string under the SNEW_DETAIL key, which the detail screen
            // must read back under the same key.
            it.putExtra("SNEW_DETAIL", new Gson().toJson(ndb));
            iba.toActivity(it, 0);
        }
    }

}
