/*
 * Feeds a fixed list of views to a ViewPager: each page is added to the container when the pager
 * asks for it and removed when it leaves.
 */
package com.zallenor.asuswebstorage.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the intro pager: one ready-made view per page, in list order.
 */
public class IntroPagerAdapter extends PagerAdapter {
    private final List<View> viewList;

    public IntroPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each view serves as its own page key, matched by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = viewList.get(position);
        // A view can have only one parent, so it must have been removed by destroyItem before it
        // is added again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
