/*
 * Renders a spinner of strings with one custom layout for both the closed view and the drop-down
 * rows, setting each row's text from the given array and its typeface from Util's Roboto regular
 * font.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;

public class MyAdapter extends ArrayAdapter<String> {
    private Context context;
    private String[] objects;

    public MyAdapter(Context applicationContext, int type_spinner_dropdown_item, String[] strings) {
        super(applicationContext, type_spinner_dropdown_item, strings);
        // Kept so getCustomView can index the array; positions must fall within it.
        this.objects = strings;
        this.context = applicationContext;

    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    /**
     * Inflates a new row on every call and ignores convertView; the text view id comes from the
     * com.hbb20 library's R class, so medicine_type_layout1 must contain a view with that id.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(R.layout.medicine_type_layout1, parent,
                false);
        TextView main_text = (TextView) mySpinner
                .findViewById(com.hbb20.R.id.text);
        main_text.setText(objects[position]);
        main_text.setTypeface(Util.setRobotoRegularFont(context));
        return mySpinner;
    }

}
