/*
 * Shows the recommended apps in a grid, one cell per AppItem. Each cell shows the app's name and
 * the logo loaded from BASE_URL plus its image path. The badge is always hidden, and the delete
 * icon shows only when unInstan is set. Tapping a cell opens the app's URL and id in the web view,
 * but only when the hosting context is an IBaseActivity. In any other context the tap does
 * nothing. Nothing here starts a badge fetch, which is why the badge is simply hidden rather than
 * computed as in the other adapters.
 */
package com.torrovel.activitys.main.fragments.navtab0.madapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.allavex.adapter.RecyclerAdapter;
import com.allavex.adapter.RecyclerAdapterHelper;
import com.allavex.baseinterface.IBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.R;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.AppItem;
import com.torrovel.configs.API;

import java.util.List;

public class TuijianAdapter extends RecyclerAdapter<AppItem> {
    public TuijianAdapter(Context context, @NonNull int... layoutResIds) {
        super(context, layoutResIds);
    }

    public TuijianAdapter(Context context, @Nullable List<AppItem> data, @NonNull int... layoutResIds) {
        super(context, data, layoutResIds);
    }

    @Override
    protected void convert(RecyclerAdapterHelper helper, AppItem item) {
        String appImgUrl = item.APPHEADIMG;
        ImageView logo = helper.getView(R.id.myAppLogo);
        // Appending an empty string makes the text a String even when APPNAME is null.
        helper.setText(R.id.myAppText, item.APPNAME + "");
        ImageLoader.getInstance().displayImage(API.BASE_URL + appImgUrl, logo);
        // Recycled cells may come from a layout that showed a badge, so it is hidden on every
        // bind.
        helper.getView(R.id.myAppDaiBan).setVisibility(View.GONE);
        if (item.unInstan) {
            helper.getView(R.id.myAppDel).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.myAppDel).setVisibility(View.GONE);
        }

        helper.getItemView().setOnClickListener(v -> {
            if (v.getContext() instanceof IBaseActivity) {
                IBaseActivity iba = (IBaseActivity) v.getContext();
                Intent it = new Intent(v.getContext(), BWebViewActivity.class);
                it.putExtra("url", item.APPURL);
                it.putExtra("appid", item.APPID);
                iba.toActivity(it, 0);
            }

        });
    }
}
