/*
 * Backs a Spinner with family members. The closed spinner and the drop-down rows share one layout
 * and one getView, which labels each row with the member's first and last names in Roboto Regular.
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
import com.zalvovel.dao.FamilyMemberDAO;
import com.zalvovel.qural.R;

import java.util.List;

/**
 * Spinner of family members, each shown by first and last name, drawn like SpinnerAdapterNew.
 */
public class FamilyMemberSpinAdapter extends ArrayAdapter<FamilyMemberDAO> {

    private final Context context;

    public FamilyMemberSpinAdapter(Context context, List<FamilyMemberDAO> familyMembers) {
        super(context, R.layout.medicine_type_layout_new, familyMembers);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Drop-down rows reuse getView, so the open list looks the same as the selected item.
        return getView(position, convertView, parent);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused and a new one is inflated only when none is given, so every
        // field is set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.medicine_type_layout_new, parent, false);
        TextView label = (TextView) row.findViewById(R.id.text1);
        FamilyMemberDAO member = getItem(position);
        // Null names show as "null": a first name "A" with a null last name gives "A null".
        label.setText(member.getFirstName() + " " + member.getLastName());
        label.setTypeface(Util.setRobotoRegularFont(context));
        return row;
    }
}
