/*
 * Pairs a ViewPager with a row of dots. setPages installs an adapter that builds one page per list
 * item through a new holder, and it rebuilds the dot row. Each page selection repaints the dots
 * before it is passed on to the caller's OnPageChangeListener. Automatic turning is a Runnable
 * that reposts itself on this view's message queue with the set delay, advancing one page each
 * time and wrapping to the first. The adapter, buildIndicator and showIndicator all read the
 * fields holding the data list, the holder creator and the dot image ids.
 */
package com.ui.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ui.banner.holder.CBViewHolderCreator;
import com.ui.banner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager with one page for each data item, made by the holders of a CBViewHolderCreator, and a
 * row of dots over its bottom edge that marks the current page. It can turn its pages by itself.
 * The setters return the banner, so they chain.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        /**
         * The RelativeLayout rule that setPageIndicatorAlign adds to the dot row's layout params.
         */
        final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final BannerPager viewPager;
    private final LinearLayout indicator;
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> holderCreator;
    /** [0] the dot of the current page, [1] the dot of the others. */
    private int[] indicatorIds;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private OnItemClickListener onItemClickListener;
    private boolean turning;
    private long turningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // A run that happens after turning was switched off does nothing and does not repost.
            if (!turning) {
                return;
            }
            int count = datas.size();
            if (count > 1) {
                // With 3 items on page 2 the next page is (2+1) % 3 = 0; with one item or none no
                // page changes, but the task keeps reposting.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom, 8 dp up; its horizontal placement comes from
        // setPageIndicatorAlign.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(indicator, lp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** One page for each item of datas, made by the creator's holders; starts on the first page. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // A null list becomes an empty one, so getCount and the dot loop see zero items.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        // The creator is stored before the adapter is set, because instantiateItem calls it for
        // each page.
        viewPager.setAdapter(new BannerAdapter());
        // Called here and from setPageIndicator, so the two setters work in either order.
        buildIndicator();
        return this;
    }

    /** The dots' images: [0] for the current page, [1] for the others. */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        this.indicatorIds = pageIndicatorIds;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // The rule is added to the current params, so it applies together with
        // ALIGN_PARENT_BOTTOM.
        lp.addRule(align.rule);
        indicator.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    /** Called with the page's position when a page is tapped (unless its holder takes the click). */
    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /** Whether the user may swipe the pages. */
    public ConvenientBanner<T> setManualPageable(boolean manualPageable) {
        viewPager.manualPageable = manualPageable;
        return this;
    }

    /** Turns to the next page (after the last, the first) every autoTurningTime ms. */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        turning = true;
        turningTime = autoTurningTime;
        // Removes a task still pending from an earlier call, so only one turning chain runs; the
        // first turn comes after a full delay.
        removeCallbacks(turnTask);
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // Without both image ids there are no dots at all, and none remain from before.
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(3), 0, dp(3), 0);
            indicator.addView(dot);
        }
        // Paints the dots straight away for the page now shown, without waiting for a page change.
        showIndicator(viewPager.getCurrentItem());
    }

    private void showIndicator(int current) {
        for (int i = 0; indicatorIds != null && i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(i == current ? indicatorIds[0] : indicatorIds[1]);
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, giving 8, and 8 dp gives 22.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = holderCreator.createHolder();
            View page = holder.createView(getContext());
            // Set before UpdateUI, so a holder that handles its own clicks replaces it.
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The listener is read at click time, so one set after the pages exist is
                    // still used.
                    onItemClickListener.onItemClick(position);
                }
            });
            // Fills the view with the item at the same index as the page.
            holder.UpdateUI(getContext(), position, datas.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused: each removed view is dropped, and a new holder builds the page
            // again when it is needed.
            container.removeView((View) object);
        }
    }

    /** A ViewPager that ignores the user's swipes unless manualPageable. */
    private static class BannerPager extends ViewPager {
        boolean manualPageable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When manualPageable is false, both methods return false, so swipes never reach
            // ViewPager's dragging, while setCurrentItem from turnTask still changes pages.
            return manualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manualPageable && super.onTouchEvent(ev);
        }
    }
}
