/*
 * Holds the AppItem list behind the app grid and flags single items for deletion. setmAdapter must
 * be called before setDelete, because setDelete refreshes that adapter's row after changing the
 * flag.
 */
package com.torrovel.activitys.main.fragments.navtab0.madapter;

import android.support.v7.widget.RecyclerView;

import com.common.data.DataProvider;
import com.torrovel.beans.AppItem;

import java.util.List;

public class YMyAppProvider extends DataProvider<AppItem> {

    RecyclerView.Adapter mAdapter;

    public YMyAppProvider(List<AppItem> dataList) {
        super(dataList);
    }

    public YMyAppProvider setmAdapter(RecyclerView.Adapter mAdapter) {
        this.mAdapter = mAdapter;
        return this;
    }

    public void setDelete(int pos,boolean isUninstan){
        AppItem ap = getmData().get(pos);
        ap.unInstan = isUninstan;
        mAdapter.notifyItemChanged(pos);
    }
}
