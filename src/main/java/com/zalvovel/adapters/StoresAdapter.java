/*
 * Backs a list of medical stores or clinics, one row per entry, with a free-text filter over names
 * and cities and per-row checkboxes whose selections are collected as id strings. A constructor
 * fixes originalData (the row labels) and citiesData (each row's city at the same index).
 * filteredData starts as the same list, and ItemFilter replaces it with the matching subset.
 * getView reads filteredData by position and maps each row back to originalData with indexOf,
 * which keeps itemChecked and idsArray valid after filtering. The from value picks the map a row
 * is looked up in and the views it shows.
 */
package com.zalvovel.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvovel.qural.Clinic;
import com.zalvovel.qural.MedicalStore;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StoresAdapter extends BaseAdapter implements Filterable {

    /**
     * Shared by every instance. Each constructor replaces it with an empty list, so building a new
     * adapter drops the selections made through the previous one.
     */
    public static List<String> checkedIds;
    /**
     * Ids at the same index as originalData, read through idAt in mode 1 and directly in mode 2.
     * Only the first two constructors set it.
     */
    private ArrayList<String> idsArray;
    private LayoutInflater mInflater;
    /**
     * Keyed by row label in constructors 1 and 3 and in the default getView branch, and keyed by
     * id in constructor 2 and in mode 1. It stays null when the clinic constructor is used.
     */
    private HashMap<String, MedicalStore> store;
    /**
     * Clinics keyed by row label. Only the clinic constructor sets it, and only modes 3 and 4 read
     * it.
     */
    private HashMap<String, Clinic> clinics;
    /**
     * originalData is fixed after construction, and citiesData is index-aligned with it. Only
     * filteredData changes, in publishResults.
     */
    private List<String> originalData, filteredData, citiesData;
    /**
     * A single filter instance, so every getFilter call returns the same object.
     */
    private ItemFilter mFilter = new ItemFilter();
    // 1: rows looked up through idsArray, 2: store list with navigation arrow,
    // 3 and 4: clinic rows, otherwise stores looked up by name
    private int from;
    private boolean itemChecked[];
    private Context con;
    private String TAG = StoresAdapter.class.getSimpleName();
    private String dumpArray[];

    /**
     * Plain store list in which the labels in DumpArray also serve as store keys. Every label must
     * be in store, or the city loop throws a NullPointerException. originalData and filteredData
     * are both fixed-size views over the same array.
     */
    public StoresAdapter(Context con, ArrayList<String> idsArray, String DumpArray[], HashMap<String, MedicalStore> store, int from) {
        this.con = con;
        this.store = store;
        this.dumpArray = DumpArray;
        this.idsArray = idsArray;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedIds = new ArrayList<String>();
        originalData = Arrays.asList(dumpArray);
        filteredData = Arrays.asList(DumpArray);
        citiesData = new ArrayList<String>();
        for (int i = 0; i < originalData.size(); i++) {
            citiesData.add(store.get(this.dumpArray[i]).getCity());
        }
        // itemChecked is indexed by each row's place in originalData, so a checked store stays
        // checked when the list is filtered. originalData must not be longer than VO.totalCount.
        itemChecked = new boolean[VO.totalCount];
        this.from = from;
    }

    /**
     * Ordered-list constructor: ordered supplies the row labels and idsArray the matching ids.
     * idsArray must be at least as long as ordered, because the loop reads it at each label's
     * index.
     */
    public StoresAdapter(Context con, ArrayList<String> idsArray, String[] dumpArray, HashMap<String, MedicalStore> store, int from, ArrayList<String> ordered) {
        checkedIds = new ArrayList<String>();
        itemChecked = new boolean[VO.totalCount];
        this.con = con;
        this.idsArray = idsArray;
        this.store = store;
        this.dumpArray = dumpArray;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalData = ordered;
        filteredData = ordered;
        citiesData = new ArrayList<String>();
        // The loop looks up each entry of ordered by its id in idsArray. Entries with no store or no
        // city get an empty city, so citiesData stays index for index with originalData.
        for (int i = 0; i < originalData.size(); i++) {
            if (store.get(idsArray.get(i)) != null && store.get(idsArray.get(i)).getCity() != null) {
                citiesData.add(store.get(idsArray.get(i)).getCity());
            } else {
                citiesData.add("");
            }
        }
        itemChecked = new boolean[VO.totalCount];
        this.from = from;
    }

    /**
     * Like the previous constructor, but each label in ordered is itself the store key, and
     * idsArray is not set.
     */
    public StoresAdapter(Context con, String[] dumpArray, HashMap<String, MedicalStore> store, int from, ArrayList<String> ordered) {
        this.con = con;
        this.store = store;
        this.dumpArray = dumpArray;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedIds = new ArrayList<String>();
        originalData = ordered;
        filteredData = ordered;
        citiesData = new ArrayList<String>();
        for (int i = 0; i < originalData.size(); i++) {
            if (store.get(originalData.get(i)) != null && store.get(originalData.get(i)).getCity() != null) {
                citiesData.add(store.get(originalData.get(i)).getCity());
            } else {
                citiesData.add("");
            }
        }
        itemChecked = new boolean[VO.totalCount];
        this.from = from;
    }

    /**
     * Clinic constructor: labels come from dumpArray, each label must be a key in clinics, and the
     * mode arrives as text.
     */
    public StoresAdapter(Context con, String[] dumpArray, HashMap<String, Clinic> clinics, String fromAPI) {
        this.con = con;
        this.clinics = clinics;
        this.dumpArray = dumpArray;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedIds = new ArrayList<String>();
        originalData = Arrays.asList(this.dumpArray);
        filteredData = Arrays.asList(dumpArray);
        citiesData = new ArrayList<String>();
        for (int i = 0; i < originalData.size(); i++) {
            citiesData.add(clinics.get(this.dumpArray[i]).getCity());
        }
        itemChecked = new boolean[VO.totalCount];
        // Integer.parseInt turns "3" into mode 3 and throws NumberFormatException on null or on
        // text that isn't a whole number.
        this.from = Integer.parseInt(fromAPI);
    }

    @Override
    public int getCount() {
        // Counts the current filter result, so the list shrinks and grows as the filter text
        // changes.
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position within the filtered list, so the same store gets a different id
        // once a filter is applied.
        return position;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Example: originalData [A, B, C], idsArray [a1, b1, c1], and a filter that leaves [C].
     * Position 0 gives indexOf(C) = 2, so the id is c1.
     */
    private String idAt(int position) {
        return idsArray.get(originalIndex(position));
    }

    /** The row's place in originalData, which filtering never changes. */
    private int originalIndex(int position) {
        // indexOf returns the first equal label, so two rows with the same label share one checked
        // flag and one id. A label not found gives -1, which fails any array or list access that
        // uses it.
        return originalData.indexOf(filteredData.get(position));
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // A new row builds its holder once and keeps it as the view's tag, so later recycles
            // skip the findViewById calls.
            convertView = mInflater.inflate(R.layout.choose_store_adapter, null);
            holder = new Holder();
            holder.storeNameTV = (TextView) convertView.findViewById(R.id.storename);
            holder.storeIdTV = (TextView) convertView.findViewById(R.id.storeid);
            holder.addressTV = (TextView) convertView.findViewById(R.id.storeaddress);
            holder.cityTV = (TextView) convertView.findViewById(R.id.storecity);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.store_checkbox);
            holder.navigateArrow = (ImageView) convertView.findViewById(R.id.store_navigate_arrow);
            holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);
            holder.memberTV = (TextView) convertView.findViewById(R.id.member);
            holder.homeDeliveryTV = (TextView) convertView.findViewById(R.id.homeDelivery);
            holder.idLabelTV = (TextView) convertView.findViewById(R.id.storeID);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // Removing any checked-change listener before setChecked keeps the restore on a
            // recycled row from firing it. Selection changes are handled by the click listener set
            // below, which setChecked does not trigger.
            holder.checkBox.setOnCheckedChangeListener(null);
            try {
                // Only recycled rows are restored here. A newly inflated row shows the layout's
                // default checkbox state.
                holder.checkBox.setChecked(itemChecked[originalIndex(position)]);
            } catch (Exception e) {
                Log.i(TAG, "convertView Exception = " + e.getMessage());
            }
        }


        // Clinic modes: the label is the clinic key, the checkbox tag is the clinic id, and the
        // city view is hidden.
        if (from == 3 || from == 4) {
            holder.storeNameTV.setText(filteredData.get(position));
            holder.storeIdTV.setText("ID: " + clinics.get(filteredData.get(position)).getId());
            holder.addressTV.setText(clinics.get(filteredData.get(position)).getAddress());
            holder.cityTV.setVisibility(View.GONE);
            holder.id = (clinics.get(filteredData.get(position)).getId());
            holder.checkBox.setTag((clinics.get(filteredData.get(position)).getId()));
        } else {
            if (from == 1) {
                // In mode 1, idsArray holds the ids in the order of originalData, so each row's id
                // is found through its index in originalData. Filtering never changes idsArray.
                holder.idLabelTV.setText("ID: " + idAt(position));
                holder.storeNameTV.setText(filteredData.get(position));
                if(idsArray != null){
                    // If no store has this id, the exception is ignored and the address, city, id
                    // and tag keep what the recycled row last showed.
                    try{
                        holder.addressTV.setText(store.get(idAt(position)).getAddress());
                        holder.cityTV.setText(store.get(idAt(position)).getCity());
                        holder.id = store.get(idAt(position)).getId();
                        holder.checkBox.setTag(store.get(idAt(position)).getId());
                    }catch (Exception e){
                    }
                }

            } else {
                // The default mode looks up the store by row label, so a label missing from store
                // throws out of getView.
                holder.storeNameTV.setText(filteredData.get(position));
                holder.addressTV.setText(store.get(filteredData.get(position)).getAddress());
                holder.cityTV.setText(store.get(filteredData.get(position)).getCity());
                holder.id = (store.get(filteredData.get(position)).getId());
                holder.checkBox.setTag((store.get(filteredData.get(position)).getId()));
            }
        }

        // Mode 2 replaces the checkbox with a navigation arrow and shows the verification status
        // and home delivery.
        if (from == 2) {
            holder.checkBox.setVisibility(View.GONE);
            holder.navigateArrow.setVisibility(View.VISIBLE);
            holder.statusTV.setVisibility(View.VISIBLE);

            holder.idLabelTV.setText("ID: " + idsArray.get(position));

            try{
                // The status text is matched ignoring case. The pending text shows in orange with
                // the member view hidden. The member text shows in dark blue with the member view
                // shown. Anything else, including null, hides both views.
                if(store.get(filteredData.get(position)).getVerify() != null
                        && store.get(filteredData.get(position)).getVerify().equalsIgnoreCase("Qural membership pending")){
                    holder.statusTV.setText(store.get(filteredData.get(position)).getVerify());
                    holder.statusTV.setTextColor(con.getResources().getColor(R.color.new_orange));
                    holder.memberTV.setVisibility(View.GONE);
                }else if(store.get(filteredData.get(position)).getVerify() != null
                        && store.get(filteredData.get(position)).getVerify().equalsIgnoreCase("Qural member")){
                    holder.statusTV.setText(store.get(filteredData.get(position)).getVerify());
                    holder.statusTV.setTextColor(con.getResources().getColor(R.color.app_new_darkblue));
                    holder.memberTV.setVisibility(View.VISIBLE);
                }else{
                    holder.statusTV.setVisibility(View.GONE);
                    holder.memberTV.setVisibility(View.GONE);
                }

            }catch(Exception e){
                e.printStackTrace();
            }


            try{
                // Any failure here is logged and leaves the home delivery view as it was.
                if(store.get(filteredData.get(position)).gethomeDelivery()){
                    holder.homeDeliveryTV.setVisibility(View.VISIBLE);
                    holder.homeDeliveryTV.setText("Home delivery available");
                }else{
                    holder.homeDeliveryTV.setVisibility(View.GONE);
                }
            }catch(Exception e){
                Log.i(TAG, "from Exception = " + e.getMessage());
            }

        } else if(from == 4){
            // Mode 4 shows neither a checkbox nor an arrow, so its rows are display-only.
            holder.checkBox.setVisibility(View.GONE);
            holder.navigateArrow.setVisibility(View.GONE);
        } else {
            // Every mode other than 2 and 4 shows the checkbox. Status and home delivery come from
            // the store found by id in mode 1 and by label otherwise.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.navigateArrow.setVisibility(View.GONE);
            // In mode 3 store is null, so the lookup below throws. The catch then leaves the
            // status and delivery views as they were.
            try {
                if (from == 1) {
                    // The status view is made visible first and hidden again when the store has no
                    // verification text. A successful lookup therefore replaces whatever
                    // visibility a previous binding left.
                    holder.statusTV.setVisibility(View.VISIBLE);
                    if(store.get(idAt(position)).getVerify() != null) {
                        holder.statusTV.setText(store.get(idAt(position)).getVerify());
                    } else {
                        holder.statusTV.setVisibility(View.GONE);
                    }

                    if (store.get(idAt(position)).gethomeDelivery()) {
                        holder.homeDeliveryTV.setVisibility(View.VISIBLE);
                        holder.homeDeliveryTV.setText("Home delivery available");
                    } else {
                        holder.homeDeliveryTV.setVisibility(View.GONE);
                    }
                } else {
                    holder.statusTV.setVisibility(View.VISIBLE);
                    if(store.get(filteredData.get(position)).getVerify() != null) {
                        holder.statusTV.setText(store.get(filteredData.get(position)).getVerify());
                    } else {
                        holder.statusTV.setVisibility(View.GONE);
                    }
                    if (store.get(filteredData.get(position)).gethomeDelivery()) {
                        holder.homeDeliveryTV.setVisibility(View.VISIBLE);
                        holder.homeDeliveryTV.setText("Home delivery available");
                    } else {
                        holder.homeDeliveryTV.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }



        // The anonymous listener needs a final reference to this row's holder.
        final Holder clickHolder = holder;
        // An OnClickListener fires only on user taps, after the checkbox has already toggled, so
        // isChecked below reads the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checked entries are stored as "id" or "id-landline"
                if (from == 1) {
                    if (clickHolder.checkBox.isChecked()) {
                        // Flags are kept at the original index, so a row checked under one filter
                        // is still checked under another.
                        itemChecked[originalIndex(position)] = true;
                        try {
                            // With store id 42 and landline 12345, the entry becomes 42-12345. An
                            // empty landline gives just 42.
                            if (store.get(idAt(position)).getLandline().length() > 0) {
                                if(store.get(idAt(position)).getLandline().length() > 0){
                                    checkedIds.add(v.getTag().toString() + "-" + store.get(idAt(position)).getLandline());
                                } else {
                                    checkedIds.add(v.getTag().toString());
                                }
                            } else {
                                checkedIds.add(v.getTag().toString());
                            }
                        } catch (Exception e) {
                            checkedIds.add(v.getTag().toString());
                            e.printStackTrace();
                        }
                    } else {
                        itemChecked[originalIndex(position)] = false;
                        try {
                            if (store.get(idAt(position)).getLandline().length() > 0) {
                                // Removal rebuilds the same string that was used when checking, so
                                // it matches only if the landline is unchanged. List.remove drops
                                // only one matching entry.
                                checkedIds.remove(v.getTag().toString() + "-" + store.get(idAt(position)).getLandline());
                            } else {
                                checkedIds.remove(v.getTag().toString());
                            }
                        } catch (Exception e) {
                            checkedIds.remove(v.getTag().toString());
                        }
                    }
                } else {
                    // Other modes look the store up by label. Clinic rows have no store map, so
                    // the lookup throws and the catch adds or removes the bare clinic id taken
                    // from the checkbox tag.
                    if (clickHolder.checkBox.isChecked()) {
                        itemChecked[originalIndex(position)] = true;
                        try {
                            if (store.get(filteredData.get(position)).getLandline().length() > 0) {
                                if(store.get(filteredData.get(position)).getLandline().length() > 0){
                                    checkedIds.add(v.getTag().toString() + "-" + store.get(filteredData.get(position)).getLandline());
                                } else {
                                    checkedIds.add(v.getTag().toString());
                                }
                            } else {
                                checkedIds.add(v.getTag().toString());
                            }
                        } catch (Exception e) {
                            checkedIds.add(v.getTag().toString());
                            e.printStackTrace();
                        }
                    } else {
                        itemChecked[originalIndex(position)] = false;
                        try {
                            if (store.get(filteredData.get(position)).getLandline().length() > 0) {
                                checkedIds.remove(v.getTag().toString() + "-" + store.get(filteredData.get(position)).getLandline());
                            } else {
                                checkedIds.remove(v.getTag().toString());
                            }
                        } catch (Exception e) {
                            checkedIds.remove(v.getTag().toString());
                        }

                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Views of one row, found once in getView and reused while the row is recycled. The checkbox's
     * tag carries the row's id to the click listener.
     */
    static class Holder {
        long id;
        TextView storeNameTV;
        TextView storeIdTV;
        TextView idLabelTV;
        TextView addressTV;
        TextView cityTV;
        CheckBox checkBox;
        ImageView navigateArrow;
        TextView statusTV, memberTV, homeDeliveryTV;
    }

    /**
     * Keeps the rows whose label or city contains the filter text, ignoring case.
     */
    class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercasing both sides makes the match ignore case. An empty constraint is contained
            // in every string, so it returns all rows. Example: "spring" keeps a store whose city
            // is Springfield even if its name does not match.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Filtering always starts from the full originalData, never from the previous result.
            // It relies on citiesData being index-aligned with originalData.
            List<String> list = originalData;
            List<String> citiesList = citiesData;

            int count = list.size();
            // Labels are added in original order, so results keep the order the constructor set.
            final ArrayList<String> nlist = new ArrayList<String>(count);

            String filterableString, locationString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                locationString = citiesList.get(i);
                if (filterableString.toLowerCase().contains(filterString) || locationString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing the list and notifying the view redraws the rows through getView, where
            // originalIndex maps each new position back to its flag and id.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }


}
