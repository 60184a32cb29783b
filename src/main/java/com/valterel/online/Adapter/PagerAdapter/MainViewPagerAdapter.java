package com.valterel.online.Adapter.PagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter for the main tabs, one page per fragment in the given order.
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public MainViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is the tab index, so the list order fixes the tab order.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list fails here; the tab count is the list size.
        return fragmentList.size();
    }
}
