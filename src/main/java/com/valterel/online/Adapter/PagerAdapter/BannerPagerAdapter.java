/*
 * Serves a fixed list of ImageViews as ViewPager pages, adding each view to the pager when its
 * page is created and removing it when the page is destroyed, with the view itself as the page
 * key.
 */
package com.valterel.online.Adapter.PagerAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter for the home banner: one page per image, no looping.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private List<ImageView> imgList;

    public BannerPagerAdapter(List<ImageView> imgList) {
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the page key, so comparing identity is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = imgList.get(position);
        // The same ImageView serves its page each time, and a view may have only one parent, so
        // destroyItem's removal must come before the page is created again.
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
