/*
 * Shows a horizontal strip of document images fetched from URLs, one row per Document in the list
 * given to the constructor. Binding a row plays a slide-in animation, loads the image with Picasso
 * while bypassing its memory cache, and wires a tap to the hosting OrderTrackingActivity's
 * displayImageDialog with the row's position. The context must therefore be an
 * OrderTrackingActivity.
 */
package com.zalvovel.patient.pharmacyOrdering.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalvovel.patient.pharmacyOrdering.activities.OrderTrackingActivity;
import com.zalvovel.patient.pharmacyOrdering.models.Document;
import com.zalvovel.qural.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MedicineReportsFromServerAdapter extends RecyclerView.Adapter {

    private List<Document> horizontalList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_ADD = 1;
    public Context ctx;

    public MedicineReportsFromServerAdapter(Context ctx, List<Document> horizontalList) {

        this.ctx = ctx;
        this.horizontalList = horizontalList;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports VIEW_TYPE_ITEM, so onCreateViewHolder always takes its inflating
        // branch. VIEW_TYPE_ADD is never returned here.
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image_view);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            // Adapter positions are non-negative, so the left_to_right animation replays each time
            // a row is bound.
            if (position >= 0) {
                Animation animation = AnimationUtils.loadAnimation(ctx,
                        R.anim.left_to_right);
                holder.itemView.startAnimation(animation);
            }


            try {

                // The listener captures the final position rather than the Document. The activity
                // is expected to look the document up by that same index in its own list.
                final Document document = horizontalList.get(position);
                ((MyViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OrderTrackingActivity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((OrderTrackingActivity) ctx).displayImageDialog(position);
                            }
                        });
                    }
                });


                // invalidate drops Picasso's memory-cached bitmap for this URL, and NO_CACHE skips
                // the memory-cache lookup. Together they make a replaced file at the same URL show
                // its new content on the next bind.
                Picasso.with(ctx).invalidate(document.getDocumentUrl());
                Picasso.with(ctx)
                        .load(document.getDocumentUrl())
                        .placeholder(R.drawable.imgupl)
                        .error(R.drawable.imgupl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(((MyViewHolder) holder).imageView);


            } catch (Exception e) {
                // Failures such as a bad index are only printed, so the row keeps the placeholder
                // or whatever was already set.
                e.printStackTrace();
            }

        }
        // Marking every holder non-recyclable keeps each row's view, listener and captured
        // position tied to one item.
        holder.setIsRecyclable(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_medicine_server_report, parent, false);
            return new MedicineReportsFromServerAdapter.MyViewHolder(view);
        }

        return null;
    }
}
