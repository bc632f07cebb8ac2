/*
 * Builds one child card per adapter item and lays them out in one of two modes chosen by
 * mSelectPosition. Folded, each card sits mHeaderHeight below the one before, and the stack
 * scrolls itself through the ScrollDelegate methods with drag and fling. Open, the chosen card
 * sits at the current scroll offset and the rest follow it as mFoldHeight strips, while scrolling
 * and touch handling are switched off. setSelectPosition() records where each card is drawn, lays
 * out the new mode at once and lets the AnimatorAdapter move the cards from their old spots.
 */
package com.torrovel.ui.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.torrovel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical stack of cards, one per adapter item. Folded, the cards overlap so that each shows
 * its top strip, and the stack scrolls when it is taller than the view. A tap on a card opens it:
 * it fills the view and the others fold into thin strips below it. A tap on the open card folds
 * it back; pre() and next() open the card before or after the open one.
 */
public class CardStackView extends ViewGroup implements ScrollDelegate {

    /**
     * Told when the stack goes from folded to one open card (true) and back (false).
     */
    public interface ItemExpendListener {
        void onItemExpend(boolean expend);
    }

    /**
     * Makes one card view per item of its data.
     */
    public static abstract class StackAdapter<T> {
        protected final Context mContext;
        protected final LayoutInflater mInflater;
        private List<T> mData = new ArrayList<>();
        private CardStackView mStackView;

        public StackAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the given list itself rather than a copy, then rebuilds every card.
         */
        public void updateData(List<T> data) {
            mData = data;
            notifyDataSetChanged();
        }

        /**
         * Does nothing until setAdapter() has tied this adapter to a view.
         */
        public void notifyDataSetChanged() {
            if (mStackView != null) {
                mStackView.refreshCards();
            }
        }

        public int getItemCount() {
            return mData.size();
        }

        public T getItem(int position) {
            return mData.get(position);
        }

        /**
         * Builds the card of position, showing data.
         */
        public abstract View getView(int position, T data, ViewGroup parent);

        /**
         * Used by refreshCards() to build each child card in adapter order.
         */
        View createCard(ViewGroup parent, int position) {
            return getView(position, getItem(position), parent);
        }
    }

    private StackAdapter<?> mAdapter;
    private ItemExpendListener mItemExpendListener;
    private AnimatorAdapter mAnimatorAdapter;
    /** All scrolling goes through this. */
    private final ScrollDelegate mScrollDelegate = this;
    /** The open card, -1 while all are folded. */
    private int mSelectPosition = -1;
    /**
     * mHeaderHeight is the step between folded cards; mFoldHeight is the strip left to each card
     * below an open one.
     */
    private final int mHeaderHeight;
    private final int mFoldHeight;
    /**
     * Set in onMeasure(); every card is measured to exactly this height.
     */
    private int mCardHeight;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private float mLastY;
    private boolean mDragging;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.card_stack_header);
        mFoldHeight = getResources().getDimensionPixelSize(R.dimen.card_stack_fold);
        mScroller = new OverScroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlop = conf.getScaledTouchSlop();
        mMinFling = conf.getScaledMinimumFlingVelocity();
        mMaxFling = conf.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(StackAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.mStackView = this;
        refreshCards();
    }

    public void setItemExpendListener(ItemExpendListener listener) {
        mItemExpendListener = listener;
    }

    public void setAnimatorAdapter(AnimatorAdapter animatorAdapter) {
        mAnimatorAdapter = animatorAdapter;
    }

    /**
     * Opens the card before the open one; with all folded, the last card.
     */
    public void pre() {
        int count = getChildCount();
        // Already on the first card nothing happens; with none open the last card opens.
        if (count > 0 && mSelectPosition != 0) {
            setSelectPosition(mSelectPosition < 0 ? count - 1 : mSelectPosition - 1);
        }
    }

    /**
     * Opens the card after the open one; with all folded, the first card.
     */
    public void next() {
        // With none open (-1) this opens card 0; on the last card, or with no cards, nothing
        // happens.
        if (mSelectPosition < getChildCount() - 1) {
            setSelectPosition(mSelectPosition + 1);
        }
    }

    /**
     * New cards from the adapter, all folded, scrolled to the top.
     */
    private void refreshCards() {
        boolean wasOpen = mSelectPosition >= 0;
        // The selection must be cleared before the scroll reset below, because scrollViewTo()
        // ignores requests while a card is open.
        mSelectPosition = -1;
        removeAllViews();
        mScroller.forceFinished(true);
        mScrollDelegate.scrollViewTo(0, 0);
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            View card = mAdapter.createCard(this, i);
            final int position = i;
            // The check reads mSelectPosition at tap time, so tapping the open card folds the
            // stack (-1) and tapping any other card opens it.
            card.setOnClickListener(v -> setSelectPosition(position == mSelectPosition ? -1 : position));
            addView(card);
        }
        requestLayout();
        if (wasOpen && mItemExpendListener != null) {
            mItemExpendListener.onItemExpend(false);
        }
    }

    private void setSelectPosition(int position) {
        int count = getChildCount();
        int[] oldTops = new int[count];
        for (int i = 0; i < count; i++) {
            View card = getChildAt(i);
            // Includes the translation so that a card still moving from an earlier animation
            // starts from where it is actually drawn.
            oldTops[i] = card.getTop() + (int) card.getTranslationY();
        }
        boolean wasOpen = mSelectPosition >= 0;
        mSelectPosition = position;
        // Lays out at once instead of requesting a layout, so the animator below reads the new
        // tops through getTop().
        layoutCards();
        if (mAnimatorAdapter != null) {
            mAnimatorAdapter.animateCards(oldTops, position);
        }
        // The listener fires only when the stack goes from folded to open or back, not when pre()
        // or next() moves between open cards.
        if (wasOpen != (position >= 0) && mItemExpendListener != null) {
            mItemExpendListener.onItemExpend(position >= 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        int childWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Inside a scrolling parent: the cards keep their own height.
            mCardHeight = 0;
            for (int i = 0; i < count; i++) {
                // First pass finds the tallest card; the loop below then gives every card that
                // height.
                getChildAt(i).measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mCardHeight = Math.max(mCardHeight, getChildAt(i).getMeasuredHeight());
            }
            // Example: 3 cards, a header step of 120 and a tallest card of 500 give 2 * 120 + 500
            // = 740 plus padding.
            height = getPaddingTop() + getPaddingBottom() + (count > 0 ? (count - 1) * mHeaderHeight + mCardHeight : 0);
        } else {
            // An open card fills the view above the strips of the folded ones.
            mCardHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom() - mFoldHeight * Math.max(0, count - 1));
        }
        int childHeight = MeasureSpec.makeMeasureSpec(mCardHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Setting the scroll to itself re-clamps it against the new maximum, e.g. after cards were
        // removed or the view shrank; while a card is open this does nothing.
        mScrollDelegate.setViewScrollY(mScrollDelegate.getViewScrollY());
        layoutCards();
    }

    private void layoutCards() {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            int top = cardTop(i);
            card.layout(left, top, left + card.getMeasuredWidth(), top + card.getMeasuredHeight());
        }
    }

    private int cardTop(int position) {
        if (mSelectPosition < 0) {
            return getPaddingTop() + position * mHeaderHeight;
        }
        // Open: the card sits where the view shows its top, the others follow it in order.
        int top = getPaddingTop() + mScrollDelegate.getViewScrollY();
        if (position == mSelectPosition) {
            return top;
        }
        int folded = position < mSelectPosition ? position : position - 1;
        // Cards before the open one keep their index among the strips, later ones move up by one.
        // Example: card height 840, strip 40, open card 2, scroll 100: card 0 at 940, card 3 at
        // 100 + 840 + 80 = 1020, card 4 at 1060, ending at 1100.
        return top + mCardHeight + folded * mFoldHeight;
    }

    private int getMaxScrollY() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        int content = getPaddingTop() + getPaddingBottom() + (count - 1) * mHeaderHeight + mCardHeight;
        // Example: 5 cards, a header step of 120, card height 840 and a view 1000 high give 480 +
        // 840 - 1000 = 320; never below 0.
        return Math.max(0, content - getHeight());
    }

    // <editor-fold desc="ScrollDelegate: the folded stack scrolls its own content">
    @Override
    public int getViewScrollX() {
        return getScrollX();
    }

    @Override
    public int getViewScrollY() {
        return getScrollY();
    }

    @Override
    public void setViewScrollX(int scrollX) {
        scrollViewTo(scrollX, getScrollY());
    }

    @Override
    public void setViewScrollY(int scrollY) {
        scrollViewTo(getScrollX(), scrollY);
    }

    @Override
    public void scrollViewTo(int x, int y) {
        // Only the folded stack scrolls; y is held between 0 and getMaxScrollY(), while x passes
        // through unchanged.
        if (mSelectPosition < 0) {
            scrollTo(x, Math.max(0, Math.min(y, getMaxScrollY())));
        }
    }
    // </editor-fold>

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSelectPosition >= 0) {
            // Not intercepting while open lets the cards get their taps.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // A touch that lands while a fling runs stops it and is taken as a drag at once,
                // so it never reaches a card as a tap.
                mDragging = !mScroller.isFinished();
                mScroller.abortAnimation();
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (Math.abs(ev.getY() - mLastY) > mTouchSlop) {
                    mDragging = true;
                    // Resetting the start point here keeps the scroll from jumping by the slop
                    // distance.
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocity();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSelectPosition >= 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, which scrolls the content towards its end.
                int dy = (int) (mLastY - ev.getY());
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && dy != 0) {
                    mScrollDelegate.setViewScrollY(mScrollDelegate.getViewScrollY() + dy);
                    // Subtracting the whole-pixel step keeps the fraction for the next move.
                    // Example: mLastY 500.0 and y 489.6 give dy 10, and mLastY becomes 490.0.
                    mLastY -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Pixels per second, capped at the platform maximum; the tracker exists here
                    // because trackVelocity() ran at the start of this event.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFling) {
                        // The velocity is negated because a finger moving down should move the
                        // scroll towards 0; the fling is held between 0 and the current maximum.
                        mScroller.fling(0, mScrollDelegate.getViewScrollY(), 0, -velocity, 0, 0, 0, getMaxScrollY());
                        postInvalidateOnAnimation();
                    }
                }
                mDragging = false;
                recycleVelocity();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocity();
                break;
        }
        // Taking every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame goes through scrollViewTo(), so the fling stays within range and stops
            // moving once a card opens.
            mScrollDelegate.scrollViewTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            // Made lazily on a gesture's first event and dropped on up or cancel, so each gesture
            // starts with a fresh tracker.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
