/*
 * Binds one clinic per row from parallel lists of names, addresses and weekday opening times, all
 * indexed by the same position. The row count comes from clinicNames alone. For each weekday a
 * valid time is written into its TextView. A missing or placeholder value, or any exception such
 * as a shorter list, only turns that day's text red. Each position is its own view type, so
 * holders are only created for and bound to their own row.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvovel.qural.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorClinicsAdapter extends RecyclerView.Adapter<DoctorClinicsAdapter.viewHolder> {

    /**
     * These lists are parallel: entry i of each list describes the clinic at row i.
     */
    List<String> clinicNames = new ArrayList<>();
    List<String> clinicAddresses = new ArrayList<>();
    List<String> mondayTimes = new ArrayList<>();
    List<String> tuesdayTimes = new ArrayList<>();
    List<String> wednesdayTimes = new ArrayList<>();
    List<String> thursdayTimes = new ArrayList<>();
    List<String> fridayTimes = new ArrayList<>();
    List<String> saturdayTimes = new ArrayList<>();
    List<String> sundayTimes = new ArrayList<>();
    Context context;

    /**
     * The lists passed in are stored by reference, replacing the empty defaults, so later changes
     * by the caller show up on the next bind.
     */
    public DoctorClinicsAdapter(Context context,List<String> clinicNames_,List<String> clinicAddress_,List<String> mondayTime_,List<String> tuesdayTime_,List<String> wednessTime_,List<String> thursdayTime_,List<String> fridayTimes_,List<String> sturdayTimes_,List<String> sundayTime_){
        this.context = context;
        this.clinicNames = clinicNames_;
        this.clinicAddresses = clinicAddress_;
        this.mondayTimes = mondayTime_;
        this.tuesdayTimes = tuesdayTime_;
        this.wednesdayTimes = wednessTime_;
        this.thursdayTimes = thursdayTime_;
        this.fridayTimes = fridayTimes_;
        this.saturdayTimes = sturdayTimes_;
        this.sundayTimes = sundayTime_;
    }
    @Override
    public int getItemCount() {
        // Only clinicNames sets the row count. If another list is shorter, reading past its end
        // throws, and that exception is caught in onBindViewHolder.
        return clinicNames.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type means RecyclerView only rebinds a holder at that
        // same position, so colours set for one row are not carried to another.
        return position;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        // If the name or address cannot be read, the error is swallowed and the layout's existing
        // text stays.
        try{
            holder.clinicName.setText(clinicNames.get(position).toString());
            holder.clinicAdress.setText(clinicAddresses.get(position).toString());
        }catch (Exception ex){}
        try{
            // A time is shown only if it is non-null and is neither the text "null" nor "Dont Have
            // Clinics!" in any case. For example, "10AM-2PM" is shown, while "NULL" leaves the
            // layout text and turns it red.
            if(mondayTimes.get(position)!= null && !mondayTimes.get(position).toString().equalsIgnoreCase("null")  && !mondayTimes.get(position).toString().equalsIgnoreCase("Dont Have Clinics!")){
                holder.mondayTime.setText(""+mondayTimes.get(position));
            }else{
                // Only the colour changes. The text stays whatever the layout or an earlier bind
                // put there.
                holder.mondayTime.setTextColor(Color.RED);
            }
        }catch (Exception ex){
            holder.mondayTime.setTextColor(Color.RED);
        }
        try{
            // Tuesday through Sunday below follow the same rule as Monday, each reading its own
            // list.
            if(tuesdayTimes.get(position)!= null && !tuesdayTimes.get(position).toString().equalsIgnoreCase("null") && !tuesdayTimes.get(position).toString().equalsIgnoreCase("Dont Have Clinics!")){
                holder.tuesdayTime.setText(""+tuesdayTimes.get(position));
            }else{
                holder.tuesdayTime.setTextColor(Color.RED);
            }
        }catch (Exception ex){
            holder.tuesdayTime.setTextColor(Color.RED);
        }
        try{
            if(wednesdayTimes.get(position) != null && !wednesdayTimes.get(position).toString().equalsIgnoreCase("null") && !wednesdayTimes.get(position).toString().equalsIgnoreCase("Dont Have Clinics!")){
                holder.wednesDayTime.setText(""+wednesdayTimes.get(position));
            }else{
                holder.wednesDayTime.setTextColor(Color.RED);
            }
        }catch (Exception ex){
            holder.wednesDayTime.setTextColor(Color.RED);
        }
        try{
            if(thursdayTimes.get(position) != null && !thursdayTimes.get(position).toString().equalsIgnoreCase("null") && !thursdayTimes.get(position).toString().equalsIgnoreCase("Dont Have Clinics!")){
                holder.thursdayTime.setText(""+thursdayTimes.get(position));
            }else{
                holder.thursdayTime.setTextColor(Color.RED);
            }
        }catch (Exception ex){
            holder.thursdayTime.setTextColor(Color.RED);
        }
        try{
            if(fridayTimes.get(position) != null && !fridayTimes.get(position).toString().equalsIgnoreCase("null") && !fridayTimes.get(position).toString().equalsIgnoreCase("Dont Have Clinics!")){
                holder.fridayTime.setText(""+fridayTimes.get(position));
            }else{
                holder.fridayTime.setTextColor(Color.RED);
            }
        }catch (Exception ex){
            holder.fridayTime.setTextColor(Color.RED);
        }
        try{
            if(saturdayTimes.get(position) != null && !saturdayTimes.get(position).toString().equalsIgnoreCase("null") && !saturdayTimes.get(position).toString().equalsIgnoreCase("Dont Have Clinics!")){
                holder.satrdayTime.setText(""+saturdayTimes.get(position));
            }else{
                holder.satrdayTime.setTextColor(Color.RED);
            }
        }catch (Exception ex){
            holder.satrdayTime.setTextColor(Color.RED);
        }
        try{
            if(sundayTimes.get(position) != null && !sundayTimes.get(position).toString().equalsIgnoreCase("null") && !sundayTimes.get(position).toString().equalsIgnoreCase("Dont Have Clinics!")){
                holder.sundayTime.setText(""+sundayTimes.get(position));
            }else{
                holder.sundayTime.setTextColor(Color.RED);
            }
        }catch (Exception ex){
            holder.sundayTime.setTextColor(Color.RED);
        }
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so layout parameters declared on the row root are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.clinics_single_item,null);
        viewHolder holder = new viewHolder(view);
        return holder;
    }
    /**
     * Caches the nine TextViews of a clinic row, which are looked up once when the holder is
     * created.
     */
    public class viewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView clinicName;
        private TextView clinicAdress;
        private TextView mondayTime;
        private TextView tuesdayTime;
        private TextView wednesDayTime;
        private TextView thursdayTime;
        private TextView fridayTime;
        private TextView satrdayTime;
        private TextView sundayTime;
        public viewHolder(View itemView) {
            super(itemView);
            clinicName = (TextView) itemView.findViewById(R.id.clinicName);
            clinicAdress = (TextView) itemView.findViewById(R.id.clinicAdress);
            mondayTime = (TextView) itemView.findViewById(R.id.mondayTime);
            tuesdayTime = (TextView) itemView.findViewById(R.id.tuesdayTime);
            wednesDayTime = (TextView) itemView.findViewById(R.id.wednesDayTime);
            thursdayTime = (TextView) itemView.findViewById(R.id.thursdayTime);
            fridayTime = (TextView) itemView.findViewById(R.id.fridayTime);
            satrdayTime = (TextView) itemView.findViewById(R.id.satrdayTime);
            sundayTime = (TextView) itemView.findViewById(R.id.sundayTime);
        }

        @Override
        public void onClick(View view) {
        }
    }

}
