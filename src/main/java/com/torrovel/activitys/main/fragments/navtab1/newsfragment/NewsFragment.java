/*
 * Shows one tag's news as a paged list with pull-to-refresh. getInstan stores the tag as a
 * serializable argument. init reads the tag, writes its ID into the shared request array
 * newsParams, wires the adapter and loading listener, and requests the first page. updateNewsList
 * receives each page with a load type, where the calls here use 0 for the first load, 1 for
 * refresh and 2 for load-more. startPos grows by each page's size, so the next load-more asks for
 * the following offset. Tapping the empty-data view requests a refresh.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torrovel.R;
import com.torrovel.activitys.main.MainPresenterImpl;
import com.torrovel.activitys.main.fragments.navtab1.adapter.NewsListAdapter;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.SBaseFragment;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_news)
public class NewsFragment extends SBaseFragment<NewsPresenterImpl, NewsModleImpl> implements NewsContract.NewsView, XRecyclerView.LoadingListener {

    @ViewInject(R.id.main_newsTabList)
    XRecyclerView newsRec;
    @ViewInject(R.id.main_newsNotData)
    TextView newsNotData;


    /**
     * Page size, sent as newsParams[0].
     */
    private final int pagerSize = 15;
    /**
     * Offset of the next page to request.
     */
    private int startPos = 0;


    NewsListAdapter recListAdapter = null;
    List<JsonNewsBean.NewsItem> newsList = new ArrayList<>();
    public static final String newsType = "type";
    JsonTag.TagBean type = null;


    public static final Fragment getInstan(JsonTag.TagBean tagBean) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(newsType, tagBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }


    /**
     * Request arguments in order: page size, start offset, tag ID. The array is reused, so
     * onRefresh and onLoadMore overwrite the offset in place before each request.
     */
    final Object[] newsParams = new Object[]{pagerSize, startPos, ""};

    @Override
    public void init() {
        // The arguments must hold the tag placed there by getInstan; a fragment built any other
        // way has none.
        type = (JsonTag.TagBean) this.getArguments().getSerializable(newsType);
        newsParams[2] = type.ID;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recListAdapter = new NewsListAdapter(getContext(), newsList, this, R.layout.item_news);
        newsRec.setLayoutManager(layoutManager);
        newsRec.setLoadingListener(this);
        newsRec.setAdapter(recListAdapter);
        newsRec.setRefreshProgressStyle(25);
        newsRec.setLoadingMoreProgressStyle(4);
        newsRec.setEmptyView(newsNotData);
        mPresenter.getNewsList(newsParams, 0);

        newsNotData.setOnClickListener(v -> {
            mPresenter.getNewsList(newsParams, 1);
        });
    }


    @Override
    public void updateNewsList(List<JsonNewsBean.NewsItem> list, int loadType) {
        // The offset advances before the switch, so after onRefresh zeroes it, a 15-item page
        // leaves it at 15, which is the next load-more offset.
        this.startPos += list.size();
        switch (loadType) {
            // Type 0 falls through to 1, so both clear the list and the adapter and the page
            // replaces what was shown.
            case 0:

            case 1:
                newsList.clear();
                recListAdapter.clear();
                newsRec.refreshComplete();

                break;
            // For load-more, newsList is emptied so the adapter's addAll below appends only the
            // new page to the rows it already holds.
            case 2:
                if (list.size() == 0) {
                    mPresenter.toast("这会儿没有更多内容了");
                }
                newsList.clear();
                newsRec.loadMoreComplete();
                break;
        }
        newsList.addAll(list);
        recListAdapter.addAll(newsList);



        // For tag ID "1", updateTzgg on the main presenter is called after every page.
        if("1".equals(type.ID))
        MainPresenterImpl.updateTzgg();


    }

    @Override
    public JsonTag.TagBean getTagType() {
        return type;
    }

    @Override
    public void onRefresh() {
        // The chained assignment resets both the field and the request offset to 0.
        newsParams[1] = startPos = 0;
        mPresenter.getNewsList(newsParams, 1);

    }

    @Override
    public void onLoadMore() {
        newsParams[1] = startPos;
        mPresenter.getNewsList(newsParams, 2);
    }


}
