/*
 * Binds a list of RelativesListModel rows in one of two modes, chosen by the name string passed to
 * the constructor. If name is "RelativesList" (any case), each row shows the relative's name; any
 * other value shows numbered documents, each with a checkbox and a tappable picture.
 * onCreateViewHolder inflates the layout for the mode, and the inner MyViewHolder reads the same
 * string to decide whether to look up the checkbox. onBindViewHolder fills the row and sends
 * clicks and checkbox changes to the hosting PharmacyOrderingActivity. Checkbox state is kept per
 * position in a SparseBooleanArray, so a rebound row shows its last choice.
 */
package com.zalvovel.patient.pharmacyOrdering.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity;
import com.zalvovel.patient.pharmacyOrdering.models.RelativesListModel;
import com.zalvovel.patient.pharmacyOrdering.utils.MyAnimationUtils;
import com.zalvovel.qural.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RelativesListRecyclerAdapter extends RecyclerView.Adapter<RelativesListRecyclerAdapter.MyViewHolder> {
    /**
     * Static, so the listener set through any instance is shared by every instance of this
     * adapter.
     */
    private static MyClickListener myClickListener;
    MyViewHolder currentHolder;
    Context context;
    ArrayList<RelativesListModel> relatives;
    private String name;
    int currentPosition = 0;
    private MyAnimationUtils utils;
    /**
     * Checked state of each document row, keyed by adapter position; a position never checked
     * reads as false.
     */
    private SparseBooleanArray checkedDocuments = new SparseBooleanArray();

    /**
     * The name string fixes the mode for the adapter's whole life. It must not be null, because
     * every mode test calls equalsIgnoreCase on it.
     */
    public RelativesListRecyclerAdapter(Context context, ArrayList<RelativesListModel> relatives, String name) {
        this.context = context;
        this.relatives = relatives;
        this.name = name;
    }

    public RelativesListModel getItem(final int position) {
        return relatives.get(position);
    }

    @Override
    public RelativesListRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (name.equalsIgnoreCase("RelativesList")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.relativeslist_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.documents_list_item, parent, false);
        }
        RelativesListRecyclerAdapter.MyViewHolder myViewHolder = new RelativesListRecyclerAdapter.MyViewHolder(v, this);
        return myViewHolder;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public void onBindViewHolder(final RelativesListRecyclerAdapter.MyViewHolder holder, final int position) {
        // Remembers the holder bound most recently; currentPosition, set at the end of the method,
        // keeps its position.
        currentHolder = holder;


        final RelativesListModel model = relatives.get(position);
        // In document mode, rows are labelled by their 1-based position, so position 0 reads
        // "Document 1" whatever the model holds.
        if (!name.equalsIgnoreCase("RelativesList")) {
            holder.patientName.setText("Document " + (position + 1));
            // Tapping the picture asks the activity to show the model's picture in a dialog; the
            // context must be a PharmacyOrderingActivity or the cast fails.
            holder.profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PharmacyOrderingActivity) context).displayImageDialog(model.getProfilePic());
                }
            });
            // Restores the stored choice for this position before attaching the listener that
            // records new choices.
            holder.select.setChecked(checkedDocuments.get(position));
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Stores the choice under the bound position and reports it to the activity
                    // with that same position.
                    checkedDocuments.put(position, b);
                    ((PharmacyOrderingActivity) context).onDocumentChecked(b, position);
                }
            });
        } else
            holder.patientName.setText(model.getName());

        // Drops any cached copy of this picture and loads it while bypassing the memory cache, so
        // each bind fetches the current image. The profile placeholder shows while loading and on
        // failure.
        Picasso.with(context).invalidate(model.getProfilePic());
        Picasso.with(context)
                .load(model.getProfilePic())
                .placeholder(R.drawable.profile_image)
                .error(R.drawable.profile_image)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(holder.profilePic);


        holder.lytItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity tells the two lists apart by the second argument: 3 for a document
                // row and 1 for a relative row.
                if (!name.equalsIgnoreCase("RelativesList"))
                    ((PharmacyOrderingActivity) context).relativeOrPrescriptionClickListener(position, 3);
                else
                    ((PharmacyOrderingActivity) context).relativeOrPrescriptionClickListener(position, 1);


            }
        });

        // Keeps this holder from being reused for other positions, so the listeners and checkbox
        // state bound here are not handed to another row.
        holder.setIsRecyclable(false);
        currentPosition = position;
    }

    @Override
    public int getItemCount() {
        return relatives.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v, String type, String item);
    }

    /**
     * Inner class, so it reads the adapter's name field. In relatives mode select stays null, and
     * only document-mode binding touches it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView patientName;

        private CheckBox select;
        private RelativesListRecyclerAdapter parent;
        private LinearLayout lytItem;

        private ImageView profilePic;


        public MyViewHolder(View itemView, RelativesListRecyclerAdapter parent) {
            super(itemView);
            patientName = (TextView) itemView.findViewById(R.id.patientName);
            lytItem = (LinearLayout) itemView.findViewById(R.id.lytItem);

            profilePic = (ImageView) itemView.findViewById(R.id.profilePic);
            if (!name.equalsIgnoreCase("RelativesList"))
                select = (CheckBox) itemView.findViewById(R.id.select);

            this.parent = parent;


        }
    }


}
