/*
 * Shows a list of reminder objects in a RecyclerView and lets the user delete each one after a
 * confirmation dialog. Each bound row looks up the reminder's timings in the shared database and
 * shows those in place of the stored time slot when any exist. Confirming a delete removes the
 * reminder's row from the set-reminder table first and then drops the item from the in-memory
 * list. The view holder exposes its foreground layout so the swipe callback can slide it.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.Utils.Util;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.data_base.DataBaseHelper;
import com.zalvovel.qural.R;

import java.util.ArrayList;

public class ReminderRCVAdapter extends RecyclerView.Adapter<ReminderRCVAdapter.ViewHolder> {


    private Context mContext;
    /**
     * The caller's list is kept by reference, so removeItem changes the caller's list as well.
     */
    private ArrayList<ReminderObject> mListOfReminders;



    public ReminderRCVAdapter(Context mContext, ArrayList<ReminderObject> mListOfReminders){
        this.mContext = mContext;
        this.mListOfReminders = mListOfReminders;
    }


    @Override
    public int getItemCount() {
        return mListOfReminders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {


        try {


            // Any exception in binding, including a bad position or a database failure, is caught
            // below and printed. The row is then left partly bound, possibly with the previous
            // item's text.
            final ReminderObject reminderObject = mListOfReminders.get(position);

            String gettimings = Util._db.gerReminderTimings(reminderObject.ReminderPrimaryID);

            viewHolder.titleTV.setTypeface(Util.setPTSansRegularFont(mContext));
            viewHolder.titleTV.setText(reminderObject.DrugName);

            viewHolder.timeTV.setTypeface(Util.setPTSansRegularFont(mContext));

            // A database result wins only when it is non-null and non-empty. For example, "" or
            // null falls back to TimeSlotTime.
            if (gettimings != null && !gettimings.equalsIgnoreCase(""))
                viewHolder.timeTV.setText(gettimings);

            else
                viewHolder.timeTV.setText(reminderObject.TimeSlotTime);


            viewHolder.dateTV.setText(reminderObject.EndDate);

            viewHolder.dateTV.setTypeface(Util.setPTSansRegularFont(mContext));

            viewHolder.medTV.setTypeface(Util.setRobotoRegularFont(mContext));
            viewHolder.time.setTypeface(Util.setRobotoRegularFont(mContext));
            viewHolder.date.setTypeface(Util.setRobotoRegularFont(mContext));



            // A new listener is attached on every bind. It captures this bind's reminder and
            // position, so a click acts on the item shown when the row was last bound.
            viewHolder.deleteIMV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {




                    new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE).
                            setCustomImage(R.drawable.qural_preloader)
                            .setTitleText("Delete Reminder?")
                            .setConfirmText("Yes")
                            .setCancelText("No").
                            setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {


                                    // The database row is deleted before the list entry, so the
                                    // reminder is gone from storage even if removing it from the
                                    // list then fails.
                                    Util._db.deleteReminder(DataBaseHelper.TABLE_SET_REMINDER,reminderObject.ReminderPrimaryID);
                                    removeItem(position);
                                    sweetAlertDialog.cancel();
                                }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();

                        }
                    }).show();

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.reminder_row, viewGroup, false );
        return new ViewHolder(view);

    }

    /**
     * The item is removed by object, so the first element equal to it goes. notifyDataSetChanged
     * then rebinds every visible row, which refreshes the positions captured by the delete
     * listeners.
     */
    public void removeItem(int position){
        ReminderObject item = mListOfReminders.get(position);
        mListOfReminders.remove(item);
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {



        private final TextView titleTV;
        private final TextView timeTV;
        private final TextView dateTV;
        /**
         * Public so the swipe callback can move and draw this layout alone.
         */
        public final RelativeLayout viewForeground;
        private final TextView medTV;
        private final TextView time;
        private final TextView date;
        private ImageView deleteIMV;


        ViewHolder(View itemView) {
            super(itemView);
            // All views come from the reminder_row layout inflated in onCreateViewHolder; an id
            // missing from that layout leaves its field null.
            viewForeground = itemView.findViewById(R.id.reminder_RL);
            this.titleTV = itemView.findViewById(R.id.reminder_title_TV);
            this.timeTV = itemView.findViewById(R.id.reminder_time_TV);
            this.dateTV = itemView.findViewById(R.id.reminder_date_TV);
            this.medTV = itemView.findViewById(R.id.reminder_TV);
            this.time = itemView.findViewById(R.id.time_TV);
            this.date = itemView.findViewById(R.id.date_TV);
            this.deleteIMV = itemView.findViewById(R.id.delete_reminder_IMV);
        }
    }
}
