/*
 * Shows one tag's news as a paged list with pull-to-refresh, where the first row uses its own
 * layout. getInstan stores the tag as a serializable argument. init reads it, writes its ID into
 * the shared request array newsParams, builds the adapter with two layouts, and requests the first
 * page. updateNewsList receives each page with a load type, where the calls here use 0 for the
 * first load, 1 for refresh and 2 for load-more. startPos advances by each page's size, and an
 * empty load-more page switches the list footer to a no-more hint.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab1.adapter.NewsListAdapterNew;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.SBaseFragment;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_news)
public class NewsFragmentNew extends SBaseFragment<NewsPresenterImpl, NewsModleImpl> implements NewsContract.NewsView, XRecyclerView.LoadingListener {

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


    NewsListAdapterNew recListAdapter = null;
    List<JsonNewsBean.NewsItem> newsList = new ArrayList<>();
    public static final String newsType = "type";
    JsonTag.TagBean type = null;


    public static final Fragment getInstan(JsonTag.TagBean tagBean) {
        NewsFragmentNew fragment = new NewsFragmentNew();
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
     * Request arguments in order: page size, start offset, tag ID; onRefresh and onLoadMore
     * overwrite the offset in place before each request.
     */
    final Object[] newsParams = new Object[]{pagerSize, startPos, ""};

    @Override
    public void init() {
        // The arguments must hold the tag placed there by getInstan.
        type = (JsonTag.TagBean) this.getArguments().getSerializable(newsType);
        newsParams[2] = type.ID;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The first layout id is used for row 0 and the second for every later row, the order the
        // adapter maps its view types to.
        recListAdapter = new NewsListAdapterNew(getContext(), newsList, this, R.layout.item_news_pos0,R.layout.item_news);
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
        // The offset advances before the switch, so after a refresh returns 15 items the next
        // load-more asks from offset 15.
        this.startPos += list.size();
        switch (loadType) {
            // Type 0 falls through to 1, so the first load and a refresh both replace the shown
            // rows with the new page.
            case 0:

            case 1:
                newsList.clear();
                recListAdapter.clear();
                newsRec.refreshComplete();

                break;
            case 2:

                // Emptying newsList makes the adapter's addAll below append only this page to the
                // rows already shown.
                newsList.clear();


                newsRec.loadMoreComplete();


                // An empty load-more page puts the default footer in its no-more state with a
                // custom hint; the footer can be null, so it is checked first.
                if (list.size() == 0) {

                    LoadingMoreFooter footer = newsRec.getDefaultFootView();
                    if(footer!=null) {
                        footer.setPadding(0, 0, 0, 5);
                        footer.setNoMoreHint("~ 我是有底线的 ~");
                        footer.setState(LoadingMoreFooter.STATE_NOMORE);
                    }
                }
                break;
        }
        newsList.addAll(list);
        recListAdapter.addAll(newsList);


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
