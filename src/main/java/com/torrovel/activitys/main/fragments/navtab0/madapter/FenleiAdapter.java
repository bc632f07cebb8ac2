/*
 * Shows each app category as a row with its name, a hand-built grid of that category's apps, and a
 * "more" button. The button opens AppGengduoActivity with the user's full app list and the
 * category. Each grid cell shows the app's logo, its name, a delete icon when the app's unInstan
 * is set, and a badge count. Tapping a cell opens the app's page in the web view. Binding a cell
 * also calls MyAppAdapter.setDaiban. When a badge count comes back from the server, that call
 * notifies this adapter, which rebinds the row and rebuilds its grid.
 */
package com.torrovel.activitys.main.fragments.navtab0.madapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavex.adapter.RecyclerAdapter;
import com.allavex.adapter.RecyclerAdapterHelper;
import com.allavex.baseinterface.IBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.R;
import com.torrovel.activitys.appgengduo.AppGengduoActivity;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.AppTypeJson;
import com.torrovel.configs.API;
import com.utils.ScreenUtils;

import java.util.List;

public class FenleiAdapter extends RecyclerAdapter<AppTypeJson.AppType> {

    /**
     * The user's app list. The category's apps are picked from it, and it is also passed to the
     * "more" screen.
     */
    List<AppItem> myApps = null;

    public FenleiAdapter(Context context, @Nullable List<AppTypeJson.AppType> data, List<AppItem> myApps, @NonNull int... layoutResIds) {
        super(context, data, layoutResIds);
        this.myApps = myApps;
    }

    @Override
    protected void convert(RecyclerAdapterHelper helper, AppTypeJson.AppType item) {
        helper.setText(R.id.main_fl_name, item.GROUPNAME);
        GridLayout gl = helper.getView(R.id.main_fl_grid);
        addFlGrid(gl, helper.getAdapterPosition(), item);

        helper.getView(R.id.main_fl_gengduo).setBackgroundResource(R.drawable.selector_myapp_border);
        helper.getView(R.id.main_fl_gengduo).setOnClickListener(v -> {
            AppGengduoActivity.goTo(helper.getItemView().getContext(), myApps, item);
        });
    }

    //加载 某个分类 的app
    private void addFlGrid(GridLayout gl, int pos, AppTypeJson.AppType item) {
        // Rows are recycled, so the cells from an earlier binding must be removed before new ones
        // are added.
        gl.removeAllViews();
        List<AppItem> flLs = getFenleiApps(item);
        for (int i = 0; i < flLs.size(); i++) {
            AppItem app = flLs.get(i);
            View flItemView = LinearLayout.inflate(gl.getContext(), R.layout.item_myapp, null);
            ViewGroup.LayoutParams glp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Four cells fill the screen width minus both side margins, in pixels. For example, a
            // 1080 px screen with a 30 px margin gives (1080 − 60) / 4 = 255 px per cell.
            glp.width = (int) ((ScreenUtils.getScreenWidth(gl.getContext()) - gl.getContext().getResources().getDimension(R.dimen.main_LRMargin) * 2) / 4);
            // APPHEADIMG is a path relative to the server, so it is prefixed with BASE_URL.
            String appImgUrl = API.BASE_URL + app.APPHEADIMG;
            TextView tv = (TextView) flItemView.findViewById(R.id.myAppText);
            ImageView logo = (ImageView) flItemView.findViewById(R.id.myAppLogo);
            ImageView del = (ImageView) flItemView.findViewById(R.id.myAppDel);
            TextView mDanban = (TextView) flItemView.findViewById(R.id.myAppDaiBan);
            tv.setText(app.APPNAME);
            ImageLoader.getInstance().displayImage(appImgUrl, logo);
            if (app.unInstan) {
                del.setVisibility(View.VISIBLE);
            } else {
                del.setVisibility(View.GONE);
            }
            gl.addView(flItemView, glp);
            flItemView.setOnClickListener(v -> {
                // The app opens only when the hosting context is an IBaseActivity; in any other
                // context the tap does nothing.
                if (v.getContext() instanceof IBaseActivity) {
                    IBaseActivity iba = (IBaseActivity) v.getContext();
                    Intent it = new Intent(v.getContext(), BWebViewActivity.class);
                    it.putExtra("url", app.APPURL);
                    it.putExtra("appid", app.APPID);
                    iba.toActivity(it, 0);
                }
            });
            // The badge shows only when the app has a badge endpoint and a positive count. A count
            // of 7 shows "7", a count of 120 shows "···", and the negative states that setDaiban
            // uses keep it hidden.
            if (null != app.BADGE && !app.BADGE.equals("")) {
                if (app.BADGECOUNT > 0) {
                    mDanban.setVisibility(View.VISIBLE);
                    if (app.BADGECOUNT > 99) {
                        mDanban.setText("···");
                    } else {
                        mDanban.setText("" + app.BADGECOUNT);
                    }
                } else {
                    mDanban.setVisibility(View.GONE);
                }
            } else {
                mDanban.setVisibility(View.GONE);
            }
            // This starts a server fetch only when the count is -3 or lower. A positive result
            // refreshes this adapter.
            MyAppAdapter.setDaiban(this, app);

        }

    }

    /**
     * Delegates the filtering to AppItem with this adapter's app list and the given category.
     */
    private List<AppItem> getFenleiApps(AppTypeJson.AppType type) {
        return AppItem.getFenleiApps(myApps,type,8);
    }

}
