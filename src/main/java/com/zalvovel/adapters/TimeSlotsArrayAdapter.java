/*
 * Renders string items with one layout for both the closed view and the drop-down, each row
 * holding a checked text and a set-time button. getView and getDropDownView both delegate to
 * getCustomView. That method reuses a row's holder and mirrors the parent's selection in the check
 * mark.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.zalvovel.qural.R;

public class TimeSlotsArrayAdapter<T> extends ArrayAdapter {

    private Context mContext;
    private String[] stringArray;
    private boolean isFromView = false;

    public TimeSlotsArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        mContext = context;
        stringArray = objects;
    }

    private View getCustomView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // A new row stores its holder as the tag, so recycled rows skip the findViewById
            // calls.
            convertView = inflater.inflate(R.layout.time_slots_adapter_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mTextView = (CheckedTextView) convertView.findViewById(R.id.time_slots_CTV);
            mViewHolder.setTimeBTN = (Button) convertView.findViewById(R.id.set_time_BTN);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        isFromView = true;
        // In a ListView or GridView the mark follows isItemChecked. In other adapter views, such
        // as a Spinner, it marks the selected position. Any other parent leaves it unchecked.
        mViewHolder.mTextView.setChecked(parent instanceof AbsListView
                ? ((AbsListView) parent).isItemChecked(position)
                : parent instanceof AdapterView
                        && ((AdapterView) parent).getSelectedItemPosition() == position);
        isFromView = false;
        // The first slot hides its button. Because the visibility is INVISIBLE rather than GONE,
        // the button still takes up its space in that row.
        if (position == 0) {
            mViewHolder.setTimeBTN.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.setTimeBTN.setVisibility(View.VISIBLE);
        }
        // The tag records the position, so a click handler can tell which slot's button was
        // pressed.
        mViewHolder.setTimeBTN.setTag(position);
        mViewHolder.setTimeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    class ViewHolder {
        private CheckedTextView mTextView;
        private Button setTimeBTN;
    }
}
