/*
 * Serves a fixed list of FrameLayout pages to a PagerAdapter host. The list size is the page
 * count. instantiateItem adds the page at a position to the container and returns that view as the
 * page key, and destroyItem removes it again. Because the key is the view itself, isViewFromObject
 * compares by identity.
 */
package com.lorrino.view;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

class CustomPagerAdapter extends PagerAdapter {

    private static final String TAG = "CustomPagerAdapter";

    @NonNull
    private final List<FrameLayout> objects;

    CustomPagerAdapter(@NonNull List<FrameLayout> objects) {
        this.objects = objects;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    public FrameLayout getItemByPosition(int position) {
        // Returns null for an empty list and for any position outside 0 to size - 1, such as
        // position 3 with three pages.
        if (!objects.isEmpty()) {
            try {
                return objects.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.d(TAG, e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            FrameLayout item = objects.get(position);
            // An attached page is removed first, because addView throws for a child that still has
            // a parent.
            if (item.getParent() != null) {
                destroyItem(container, position, item);
            }
            container.addView(item);
            return item;
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
