/*
 * Binds news items to a recycler list whose first row uses a different layout from the rest, and
 * opens a detail screen on tap. getItemViewType marks position 0 as type 0 and every other
 * position as type 1. getLayoutResId maps those types to the first and second layout ids given to
 * the constructor. convert fills the text fields, shows the subtitle only when it is present, and
 * draws the first pipe-separated image in a rounded CustomShapeImageView. itemClick serialises the
 * item into a NewsDetailBean and starts NewsDetailActiviy through the hosting IBaseActivity.
 */
package com.torrovel.activitys.main.fragments.navtab1.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.allavex.adapter.RecyclerAdapter;
import com.allavex.adapter.RecyclerAdapterHelper;
import com.allavex.baseinterface.IBaseActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab1.newsfragment.NewsContract;
import com.torrovel.activitys.newsdetail.NewsDetailActiviy;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.NewsDetailBean;
import com.torrovel.sutils.ModelUtils;
import com.ui.shapeimageview.CustomShapeImageView;

import java.util.List;

public class NewsListAdapterNew extends RecyclerAdapter<JsonNewsBean.NewsItem> {
    NewsContract.NewsView mView = null;

    public NewsListAdapterNew(Context context, @Nullable List<JsonNewsBean.NewsItem> data, NewsContract.NewsView mView, @NonNull int... layoutResIds) {
        super(context, data, layoutResIds);
        this.mView = mView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Requires at least two layout ids: with only one, the first row works but every later row
     * fails with an index out of range.
     */
    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == 0) {
            return layoutResIds[0];
        }
        return layoutResIds[1];
    }

    @Override
    protected void convert(RecyclerAdapterHelper helper, JsonNewsBean.NewsItem item) {
        helper.setText(R.id.news_title, item.TITLE);
        helper.setText(R.id.news_AUTHOR, item.AUTHOR);
        // The creation time is shown after a fixed label prefix.
        helper.setText(R.id.news_create, "时间:" + item.CREATED);
        helper.setText(R.id.news_createName, item.CREATEDNAME);
        if (ModelUtils.isNotEmpty(item.SUBTITLE)) {
            helper.getView(R.id.news_subTitle).setVisibility(View.VISIBLE);
            helper.setText(R.id.news_subTitle, item.SUBTITLE);
        } else {
            helper.getView(R.id.news_subTitle).setVisibility(View.GONE);
        }
        // The layout's news_img view must be a CustomShapeImageView, because the result of getView
        // is assigned to that type.
        CustomShapeImageView img = helper.getView(R.id.news_img);
        if (ModelUtils.isNotEmpty(item.IMGS)) {
            img.setVisibility(View.VISIBLE);
            // Shape settings are reapplied on every bind: no border, corner radius 15, and FIT_XY
            // stretches the image to fill the view whatever its aspect ratio.
            img.setBorderColor(Color.TRANSPARENT);
            img.setBorderWidth(0);
            img.setRadius(15);
            img.setOnlyDrawBorder(false);
            img.setmShape(2);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only the text before the first pipe is loaded; the "[|]" regex matches a literal
            // pipe.
            ImageLoader.getInstance().displayImage(item.IMGS.split("[|]")[0], img);
        } else {
            img.setVisibility(View.GONE);
        }


        // The listener is replaced on each bind so a recycled row opens the item it currently
        // shows.
        helper.getItemView().setOnClickListener(v -> {
            itemClick(v, item);
        });
    }

    /**
     * Does nothing unless the row's context is an IBaseActivity; otherwise it sends the item as
     * JSON under SNEW_DETAIL to the detail screen.
     */
    private void itemClick(View v, JsonNewsBean.NewsItem item) {
        IBaseActivity iba = null;
        if (v.getContext() instanceof IBaseActivity) {
            iba = (IBaseActivity) v.getContext();
        }
        if (iba != null) {
            Intent it = new Intent(v.getContext(), NewsDetailActiviy.class);
            NewsDetailBean ndb = new NewsDetailBean();
            if (item.IMGS != null)
                ndb.images = item.IMGS.split("[|]");
            ndb.title = item.TITLE;
            ndb.newsTime = item.CREATED;
            // The HTML content is passed through unchanged.
            ndb.content = item.CONTENT;
            it.putExtra("SNEW_DETAIL", new Gson().toJson(ndb));
            iba.toActivity(it, 0);
        }
    }

}
