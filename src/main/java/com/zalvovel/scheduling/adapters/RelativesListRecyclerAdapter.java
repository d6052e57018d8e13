/*
 * Binds a list of RelativesListModel rows into a RecyclerView in one of two modes, chosen by the
 * name string. If name equals "RelativesList" (ignoring case), each row shows the model's name and
 * a profile picture loaded through Picasso. Any other value labels the rows "Document 1",
 * "Document 2", and so on. In both modes a tap on a row reports its position, the model's name and
 * its prescription id to MyClickListener. The adapter keeps the caller's list reference rather
 * than a copy.
 */
package com.zalvovel.scheduling.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvovel.qural.R;
import com.zalvovel.scheduling.models.RelativesListModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RelativesListRecyclerAdapter extends RecyclerView.Adapter<RelativesListRecyclerAdapter
        .MyViewHolder> {
    /**
     * Same list object the caller passed in, so changes the caller makes to it show up after a
     * notify call.
     */
    ArrayList<RelativesListModel> items;
    Context context;
    private MyClickListener myClickListener;
    /**
     * Holds whichever holder was bound last and is overwritten on every bind.
     */
    MyViewHolder currentHolder;
    private String name;
    int lastPosition = 0;

    /**
     * Reads straight from the backing list and throws for a position outside 0..size-1.
     */
    public  RelativesListModel getItem(int position) {
        return items.get(position);
    }

    /**
     * name must be non-null, because both binding and holder creation call equalsIgnoreCase on it;
     * clickListener must be set, here or through setOnItemClickListener, before any row can be
     * tapped.
     */
    public RelativesListRecyclerAdapter(Context context, ArrayList<RelativesListModel> items, String name, MyClickListener clickListener) {
         this.context = context;
         this.items = items;
         this.name = name;
         this.myClickListener = clickListener;
     }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        currentHolder = holder;
        final RelativesListModel model =items.get(position);
        // Case-insensitive, so "relativeslist" also selects relatives mode; in document mode
        // position 0 is shown as "Document 1".
        if(!name.equalsIgnoreCase("RelativesList")) {
            holder.patientName.setText("Document " + (position + 1));
            if (holder.viewDocument != null) {
                holder.viewDocument.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

        }else {
            holder.patientName.setText(model.getName());
            // Invalidating the URL first, together with MemoryPolicy.NO_CACHE, makes every bind
            // load the picture again instead of using a cached bitmap, so a changed photo at the
            // same URL shows up; the placeholder is shown while loading and on error.
            Picasso.with(context).invalidate(model.getProfilePic());
            Picasso.with(context).load(model.getProfilePic()).placeholder(R.drawable.profile_image)
                    .error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.profilePic);
        }
        // The listener is recreated on each bind and reports the position captured when the row
        // was bound.
        holder.lytItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myClickListener.onItemClick(position, model.getName(), model.getPrescriptionId());
            }
        });
        lastPosition = position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.relatives_list_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(v, this);
        return myViewHolder;

    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        public void onItemClick(int position, String name, String prescriptionId);
    }

    /**
     * Non-static inner class, because its constructor reads the adapter's name field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView patientName,viewDocument;
        private RelativeLayout lytItem;
        private ImageView profilePic;
        private RelativesListRecyclerAdapter parent;

        public MyViewHolder(View itemView, RelativesListRecyclerAdapter parent) {
            super(itemView);
            patientName = itemView.findViewById(R.id.patient_name);
            lytItem = itemView.findViewById(R.id.lytItem);
            profilePic = itemView.findViewById(R.id.patient_image);
            // The adapter reference is stored only in document mode and stays null in relatives
            // mode.
            if(!name.equalsIgnoreCase("RelativesList")) {
                this.parent = parent;
            }
        }
    }
}
