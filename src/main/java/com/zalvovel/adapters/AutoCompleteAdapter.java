/*
 * Supplies rows for a place autocomplete list. Each suggestion's description is split at commas:
 * the first piece becomes the place name and the remaining pieces are joined back with commas as
 * the detail line. The adapter reads the list given to its constructor directly for both the count
 * and the rows.
 */
package com.zalvovel.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvovel.Utils.PlaceAutoComplete;
import com.zalvovel.qural.R;

import java.util.List;
import java.util.StringTokenizer;

public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {

    private Context context;
    private List<PlaceAutoComplete> Places;

    private Activity mActivity;

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> Places, Activity mActivity){
        super(context, R.layout.autocomplete_row, Places);
        this.context = context;
        this.Places = Places;

        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        // Counts the list that was passed in, the same one handed to the superclass.
        return Places.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            assert inflater != null;
            // Passing the parent with attachToRoot false gives the row correct layout parameters
            // without adding it to the parent here.
            convertView = inflater.inflate(R.layout.autocomplete_row, parent,false);
            holder = new ViewHolder();

            holder.placeNameView = (TextView)convertView.findViewById(R.id.place_name);
            holder.placeDetailView = (TextView)convertView.findViewById(R.id.place_detail);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.place = Places.get(position);
        // Only commas delimit, so spaces are kept. "Main St, Springfield, IL" gives "Main St",
        // then the detail " Springfield, IL" with its leading space. Empty pieces between commas
        // are skipped, and a description made only of commas yields no first token, so nextToken
        // throws.
        StringTokenizer tokens = new StringTokenizer(holder.place.getPlaceDesc(), ",");

        holder.placeNameView.setText(tokens.nextToken());

        // Join the remaining parts, comma-separated, without a trailing comma
        String detail = "";
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            detail += tokens.hasMoreTokens() ? token + "," : token;
        }

        holder.placeDetailView.setText(detail);
        return  convertView;
    }

    public class ViewHolder {
        TextView placeNameView, placeDetailView;
        /**
         * Holds the suggestion bound to this row, reassigned on every getView call.
         */
        PlaceAutoComplete place;
    }
}
