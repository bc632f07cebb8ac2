/*
 * Pager adapter over the fragment list given at construction. The reference is kept rather than
 * copied, so the owner's list is what gets paged. Tab titles are looked up by position and fall
 * back to "".
 */
package com.torrovel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, all kept once made; setTitls names the tabs.
 */
public class SFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private String[] titls = new String[0];

    public SFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setTitls(String[] titls) {
        // A null array is stored as empty, so getPageTitle only needs the length check.
        this.titls = titls == null ? new String[0] : titls;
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
    public CharSequence getPageTitle(int position) {
        return position < titls.length ? titls[position] : "";
    }
}
