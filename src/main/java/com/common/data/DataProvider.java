package com.common.data;

import java.util.Collections;
import java.util.List;

/**
 * An AbstractDataProvider over the caller's own list: changes made here show in that list, and
 * the other way round.
 */
public class DataProvider<T extends AbstractDataProvider.Data> extends AbstractDataProvider {

    private final List<T> mData;
    private T mLastRemovedData;
    private int mLastRemovedPosition = -1;

    public DataProvider(List<T> dataList) {
        mData = dataList;
    }

    public List<T> getmData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Data getItem(int index) {
        return mData.get(index);
    }

    @Override
    public void removeItem(int position) {
        mLastRemovedData = mData.remove(position);
        mLastRemovedPosition = position;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) return;
        mData.add(toPosition, mData.remove(fromPosition));
        mLastRemovedPosition = -1;
    }

    @Override
    public void swapItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) return;
        Collections.swap(mData, fromPosition, toPosition);
        mLastRemovedPosition = -1;
    }

    /** Puts the last removed item back where it was; its position, or -1 when there is none. */
    @Override
    public int undoLastRemoval() {
        if (mLastRemovedData == null) return -1;
        int pos = mLastRemovedPosition >= 0 && mLastRemovedPosition < mData.size() ? mLastRemovedPosition : mData.size();
        mData.add(pos, mLastRemovedData);
        mLastRemovedData = null;
        mLastRemovedPosition = -1;
        return pos;
    }
}
