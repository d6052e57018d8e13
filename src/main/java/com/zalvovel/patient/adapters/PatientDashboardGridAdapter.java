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

/**
 * A grid of drawable resource ids. Each item's id is its resource id.
 */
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
        return mItems.get(position);
    }
    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so a recycled view only comes back to the position
        // it was built for.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The view type count is read when the adapter is set. Items added afterwards would return
        // types beyond this count, and an empty list gives a count of 0, which the AdapterView
        // rejects.
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            try {
                view = mInflater.inflate(R.layout.grid_item, parent, false);
                // The child views are cached in tags keyed by their ids so that reuse needs no
                // lookup.
                view.setTag(R.id.picture, view.findViewById(R.id.picture));
                view.setTag(com.hbb20.R.id.text, view.findViewById(com.hbb20.R.id.text));
            } catch (Exception e) {
                e.printStackTrace();
                return view;
            }


        }

        try {
            ImageView picture = (ImageView) view.getTag(R.id.picture);

            picture.setImageResource(mItems.get(position));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
