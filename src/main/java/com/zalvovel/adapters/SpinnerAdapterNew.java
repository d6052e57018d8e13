/*
 * Spinner adapter that shows each string from the given array in the medicine_type_layout_new row
 * with the Roboto regular typeface. The closed spinner and its drop-down both build their rows the
 * same way.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;

public class SpinnerAdapterNew extends ArrayAdapter<String> {

    private String[]objects;
    private Context context;

    public SpinnerAdapterNew(Context mContext, int simple_spinner_item, String[] medicineType) {
        super(mContext,simple_spinner_item,medicineType);
        this.objects = medicineType;
        this.context = mContext;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * A new row is inflated on every call and convertView is ignored; position indexes the array
     * passed to the constructor.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row=inflater.inflate(R.layout.medicine_type_layout_new, parent, false);

        TextView label=(TextView)row.findViewById(R.id.text1);
        label.setText(objects[position]);
        label.setTypeface(Util.setRobotoRegularFont(context));

        return row;
    }
}
