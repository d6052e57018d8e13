/*
 * Feeds a list of reason strings to an AdapterView, one text row per reason. getView reuses
 * recycled row views and keeps each row's TextView in a Holder stored as the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.zalvovel.scheduling.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvovel.qural.R;

import java.util.ArrayList;

/**
 * A concrete BaseAdapter that is backed by a list of reason strings.
 */
public class SelectAppointmentReasonAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    Activity activity;

    ArrayList<String> reasons;

    public SelectAppointmentReasonAdapter(Activity activity, ArrayList<String> reasons) {
        this.activity = activity;
        this.reasons = reasons;
        // The inflater is looked up once here and reused for every new row.
        mInflater = (LayoutInflater)activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }




    public int getCount() {
        return reasons.size();
    }

    public Object getItem(int position) {
        return reasons.get(position);
    }

    public long getItemId(int position) {
        // The id is the string's hash, so duplicate reasons share an id; for example, two "Fever"
        // entries get the same value.
        return reasons.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A fresh row is inflated only when no recycled view is offered; the layout must contain a
        // view with id android.R.id.text1.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_custom, null);
            holder = new Holder();

            holder.reasonText = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        }
        else {
            // A recycled view already carries its Holder, so only the text needs updating.
            holder = (Holder) convertView.getTag();
        }

        String reason = reasons.get(position);
        holder.reasonText.setText(reason);

        return convertView;
    }

    static class Holder {
        TextView reasonText;
    }
}
