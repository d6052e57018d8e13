/*
 * Fills a grid with pictures given as drawable resource ids, one cell per id. When a cell is
 * inflated, its image and text views are found once and stored on the view under their own ids
 * with setTag(key, value), so reused cells fetch them from the tags instead of searching again.
 * Exceptions during inflation or binding are printed and swallowed rather than passed up to the
 * grid.
 */
package com.zalvovel.patient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvovel.qural.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientDashboardGridAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<Integer> mItems;
    private HashMap<Integer, Integer> dashboardCount;

    public PatientDashboardGridAdapter(Context context, ArrayList<Integer> items, HashMap<Integer, Integer> mapValues) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
        dashboardCount=mapValues;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Integer getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The resource id doubles as the item id, so two cells showing the same picture share an
        // id.
        return mItems.get(position);
    }
    @Override
    public int getItemViewType(int position) {
        // Every position shares one view type; getView rebinds the picture on each reuse.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // The view type count is read when the adapter is set, so it does not depend on the items.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            try {
                view = mInflater.inflate(R.layout.grid_item, parent, false);
                // Keys given to setTag(int, Object) must be resource ids, which is why the view
                // ids themselves serve as the keys.
                view.setTag(R.id.picture, view.findViewById(R.id.picture));
                view.setTag(com.hbb20.R.id.text, view.findViewById(com.hbb20.R.id.text));
            } catch (Exception e) {
                e.printStackTrace();
                return view;
            }


        }

        try {
            ImageView picture = (ImageView) view.getTag(R.id.picture);

            // Rebinding the picture on every call keeps a reused cell from showing the image of
            // its previous position.
            picture.setImageResource(mItems.get(position));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
