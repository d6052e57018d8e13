/*
 * Feeds an autocomplete dropdown with specialization entries, splitting each entry's
 * comma-separated name into a headline line and a detail line. getView inflates a row only when no
 * recycled view is offered and keeps the row's text views in a ViewHolder stored as the view's
 * tag, so later rebinds look them up instead of searching again. The list given to the constructor
 * is both handed to ArrayAdapter and read directly by getCount and getView.
 */
package com.zalvovel.patient.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvovel.patient.models.SpecializationModel;
import com.zalvovel.qural.R;

import java.util.List;
import java.util.StringTokenizer;

public class Doctor_sppecialaisation_adapter extends ArrayAdapter<SpecializationModel> {

    private List<SpecializationModel> specializations;
    private Context context;
    private Activity mActivity;

    public Doctor_sppecialaisation_adapter(Context context, List<SpecializationModel> specializations, Activity mActivity) {
        super(context, R.layout.autocomplete_row, specializations);
        this.context = context;

        this.specializations = specializations;
        this.mActivity = mActivity;

    }

    @Override
    public int getCount() {
        // Counts the same list that backs the superclass, so both agree on how many rows exist.
        return specializations.size();
    }

    public class ViewHolder {

        SpecializationModel specialization;
        TextView placeName;
        TextView placeDetail;

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            assert mInflater != null;
            convertView = mInflater.inflate(R.layout.autocomplete_row, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.placeName = convertView
                    .findViewById(R.id.place_name);
            viewHolder.placeDetail = convertView
                    .findViewById(R.id.place_detail);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.specialization = specializations.get(position);
        // The name must contain at least one non-comma character, because nextToken throws
        // NoSuchElementException when no tokens are left. StringTokenizer also drops empty pieces,
        // so "A,,B" yields only "A" and "B".
        StringTokenizer tokens = new StringTokenizer(viewHolder.specialization.getSpecializationName(), ",");

        viewHolder.placeName.setText(tokens.nextToken());
        String  str = "";

        // Join the remaining tokens with commas
        for(int i = 0, remaining = tokens.countTokens(); i < remaining; i++) {
            // The remaining count is read once before the loop, so each pass consumes exactly one
            // token and a comma follows every token except the last. For
            // "Cardiology,Heart,Vascular" the headline shows "Cardiology" and the detail shows
            // "Heart,Vascular"; a single-token name leaves the detail empty.
            if (i ==  remaining - 1) {
                str = str + tokens.nextToken();
            }
            else
                str = str + tokens.nextToken() + ",";
        }
        viewHolder.placeDetail.setText(str);

        return convertView;


    }

}
