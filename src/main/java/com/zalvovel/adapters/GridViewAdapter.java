/*
 * Shows a grid of drawable images, one cell per resource id in the given array, and uses each
 * cell's ViewHolder to reach its ImageView.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvovel.qural.R;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;

    private final int[] gridViewImageId;

    private ViewHolder holder;

    public GridViewAdapter(Context c, int[] gridViewImageId)
    {
        mContext = c;
        this.gridViewImageId = gridViewImageId;
    }
    public int getCount() {
        return gridViewImageId.length;
    }
    public Object getItem(int position) {
        // Returns the position itself, not the resource id.
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // New cells are inflated and tagged with their holder; recycled cells reuse that holder
        // and only get a new image.
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.gridview_layout, null);
            holder.image = (ImageView) convertView.findViewById(R.id.view_IMV);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.d("getView", "getItem: "+gridViewImageId[position]);
        holder.image.setImageResource(gridViewImageId[position]);

        return convertView;
    }
    public class ViewHolder {
        ImageView image;
    }

}
