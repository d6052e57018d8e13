/*
 * Turns FAQ entries into list rows, colors each row with the FAQ's colors, and draws featured
 * entries as padded boxes with a colored border. filteredData is the list given to the
 * ArrayAdapter and the one getCount and getView read. allData is a separate copy made at
 * construction, from which the dialog's search filter rebuilds filteredData.
 */
package com.lorrino.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrino.R;
import com.lorrino.network.model.response.DataInfo;

import java.util.ArrayList;
import java.util.List;

class FAQListAdapter extends ArrayAdapter<DataInfo> {
    private static final String TAG = "FAQListAdapter";

    /**
     * Same list object as the caller's list and the ArrayAdapter's backing list; search edits it
     * in place.
     */
    @NonNull final List<DataInfo> filteredData;
    /**
     * Snapshot of every entry taken at construction, so later edits to filteredData leave it
     * intact.
     */
    @NonNull final List<DataInfo> allData;
    @NonNull private final Activity activity;
    @NonNull private DisplayMetrics displayMetrics = new DisplayMetrics();

    private final int subColor;
    private final int mainColor;
    private final int headColor;
    private final boolean isSearchShow;

    FAQListAdapter(@NonNull Activity activity, @NonNull List<DataInfo> list, int mainColor, int subColor, int headColor, boolean isSearchShow) {
        super(activity, 0, list);
        this.activity = activity;
        filteredData = list;
        this.mainColor = mainColor;
        this.subColor = subColor;
        this.headColor = headColor;
        this.isSearchShow = isSearchShow;
        allData = new ArrayList<>();
        allData.addAll(filteredData);

        // Display density is read once here and scales the featured border and padding in getView.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches child views only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.li_item_faq, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.txt_item_title);
            holder.descriptionView = (TextView) view.findViewById(R.id.txt_item_description);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.lt_item);
            holder.divider = view.findViewById(R.id.v_divider);
            holder.wholeItemLayout = (LinearLayout) view.findViewById(R.id.lt_whole_item);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        holder.titleView.setText(filteredData.get(position).title);
        holder.descriptionView.setText(filteredData.get(position).subTitle);

        holder.titleView.setTextColor(headColor);
        holder.descriptionView.setTextColor(subColor);
        holder.divider.setBackgroundColor(mainColor);

        if(position == 0) {
            holder.divider.setVisibility(isSearchShow ? View.VISIBLE : View.GONE);
        }

        // Each branch resets padding, background and divider, because a recycled row may still
        // carry the other branch's styling.
        if (filteredData.get(position).isFeatured == 1) {
            GradientDrawable drawable = (GradientDrawable) activity.getResources().getDrawable(R.drawable.li_item_favorite);

            if (drawable != null) {
                // Border width is 3 dp in pixels, e.g. 6 px at density 2.0.
                drawable.setStroke((int)(3.0f * displayMetrics.density), mainColor);
            }

            // Inner padding is 25 dp, e.g. 50 px at density 2.0.
            int padding = (int) (25 * displayMetrics.density);
            holder.itemLayout.setPadding(padding, padding, padding, padding);
            holder.itemLayout.setBackgroundDrawable(drawable);
            holder.wholeItemLayout.setBackgroundColor(Color.WHITE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setBackgroundDrawable(null);
            holder.itemLayout.setPadding(0,0,0,0);
            holder.wholeItemLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // The first non-featured row hides its divider only when there is no search header
            // above it.
            holder.divider.setVisibility(position == 0 && !isSearchShow ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    private static class ViewHolder {
        LinearLayout wholeItemLayout;
        LinearLayout itemLayout;
        TextView titleView;
        TextView descriptionView;
        View divider;
    }
}
