/*
 * Pages through a fixed list of prebuilt views in a ViewPager. Each page object is the view
 * itself, so isViewFromObject only has to compare identities.
 */
package com.lanlelix.windroid.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ReadyoptionAdapter extends PagerAdapter {

    private List<View> views;

    public ReadyoptionAdapter(List<View> viewList){
        this.views = viewList;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, and addView throws if it is still attached. Note that
        // removeAllViews detaches every child of that old parent, not just this view.
        ViewGroup parent = (ViewGroup)views.get(position).getParent();
        if(parent != null){
            parent.removeAllViews();
        }
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view ==object;
    }
}
