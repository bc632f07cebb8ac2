/*
 * Pager adapter over a fragment list that can be replaced as a whole, with tab titles by position.
 * Because getItemPosition reports every page as gone, each change rebuilds every page.
 */
package com.torrovel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over fragments that are replaced as a whole (setFragments) with their tab titles
 * (setTitls): every page is made again after a change.
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private String[] titls = new String[0];

    public NewsFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setTitls(String[] titls) {
        // A null array is stored as empty, so getPageTitle needs no null check.
        this.titls = titls == null ? new String[0] : titls;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and request every page again after
        // notifyDataSetChanged, so a new list shows even at unchanged positions.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a title get "".
        return position < titls.length ? titls[position] : "";
    }
}
