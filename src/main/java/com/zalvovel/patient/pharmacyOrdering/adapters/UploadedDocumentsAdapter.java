/*
 * Displays a list of bitmaps as lyt_medicine_server_report cells, all of one view type, for
 * PharmacyOrderingActivity. Each bind plays the left_to_right slide-in animation on the cell, sets
 * the bitmap and attaches a tap listener. It also marks the holder as not recyclable. Errors while
 * binding are printed, and the cell is left as it was.
 */
package com.zalvovel.patient.pharmacyOrdering.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity;
import com.zalvovel.qural.R;

import java.util.List;

public class UploadedDocumentsAdapter extends RecyclerView.Adapter {

    public Context ctx;
    private List<Bitmap> horizontalList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_ADD = 1;


    public UploadedDocumentsAdapter(Context ctx, List<Bitmap> horizontalList) {

        this.ctx = ctx;
        this.horizontalList = horizontalList;

    }

    @Override
    public int getItemCount() {
        // Every cell is an image, with no trailing add cell; the list must not be null.
        return horizontalList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {

            if (position >= 0) {
                // The animation runs on every bind, so cells slide in again whenever they are
                // rebound.
                Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.left_to_right);
                holder.itemView.startAnimation(animation);
            }
            // Any exception from fetching or setting the bitmap, such as a position past the end
            // of a list that has shrunk, is printed, and the rest of the cell's setup is skipped.
            try {

                MyViewHolder item = (MyViewHolder) holder;
                Bitmap bitmap = horizontalList.get(position);
                item.imageView.setImageBitmap(bitmap);


                ((MyViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ((PharmacyOrderingActivity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Placed outside the try, so even a failed bind keeps its holder from being reused.
        holder.setIsRecyclable(false);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_medicine_server_report, parent, false);
            MyViewHolder itemView = new MyViewHolder(v);
            return itemView;
        }

        // getItemViewType only ever returns VIEW_TYPE_ITEM, so this null is reached only for other
        // types.
        return null;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.image_view);
        }
    }


}
