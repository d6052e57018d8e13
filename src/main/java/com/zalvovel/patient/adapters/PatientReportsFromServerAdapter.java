/*
 * Lists a patient's uploaded reports in a RecyclerView, one row per PatientReportsModel with a
 * thumbnail, view and remove buttons, and a public/private switch. Rows hold no logic of their
 * own: each tap forwards the bound position to the hosting PatientDocumentsActivity on the UI
 * thread, so the context must be that activity. Thumbnails are fetched by Picasso from each
 * report's document URL, skipping the memory cache. Every holder is marked non-recyclable, so it
 * is not returned to the pool for reuse by another row.
 */
package com.zalvovel.patient.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.zalvovel.patient.PatientDocumentsActivity;
import com.zalvovel.patient.models.PatientReportsModel;
import com.zalvovel.qural.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PatientReportsFromServerAdapter extends RecyclerView.Adapter {

    public Context ctx;
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_ADD = 1;
    private List<PatientReportsModel> horizontalList;


    public PatientReportsFromServerAdapter(Context ctx, List<PatientReportsModel> horizontalList) {
        this.ctx = ctx;
        this.horizontalList = horizontalList;

    }

    public int getItemCount() {
        // The list must not be null, since size is called on it directly.
        return horizontalList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public LinearLayout lytRemoveReport, lytViewReport;
        public Switch switchPublicOrPrivate;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
            lytRemoveReport = view.findViewById(R.id.lyt_remove_report);
            lytViewReport = view.findViewById(R.id.lyt_view_report);
            switchPublicOrPrivate = view.findViewById(R.id.switchPublicOrPrivate);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {

            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            if (position >= 0) {
                // Plays the left_to_right animation each time a row is bound, including when a row
                // scrolls back into view.
                Animation animationFadeIn = AnimationUtils.loadAnimation(ctx, R.anim.left_to_right);
                holder.itemView.startAnimation(animationFadeIn);
            }
            try {

                // Reading the report once here lets the switch handler below check this row's
                // model later, when it runs.
                final PatientReportsModel report = horizontalList.get(position);
                myViewHolder.lytViewReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PatientDocumentsActivity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ((PatientDocumentsActivity) ctx).previewImage(position);
                            }
                        });
                    }
                });

                myViewHolder.lytRemoveReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PatientDocumentsActivity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ((PatientDocumentsActivity) ctx).removeImage(position);
                            }
                        });
                    }
                });

                myViewHolder.switchPublicOrPrivate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PatientDocumentsActivity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PatientDocumentsActivity) ctx).shareImageAsPublicOrPrivate(position, myViewHolder.switchPublicOrPrivate.isChecked());
                                myViewHolder.switchPublicOrPrivate.setChecked(false);
                                if (report.isViewReports()) {
                                    myViewHolder.switchPublicOrPrivate.setChecked(true);
                                }

                            }
                        });

                    }
                });

                // Only the checked case is applied on bind; for an unchecked report, the switch
                // keeps whatever state the inflated layout gives it.
                if (report.isViewReports()) {
                    myViewHolder.switchPublicOrPrivate.setChecked(true);
                }
                // The URL is removed from Picasso's memory cache and loaded with
                // MemoryPolicy.NO_CACHE, so a file replaced at the same URL is not served from
                // memory. The imgupl drawable shows while loading and on failure.
                Picasso.with(ctx).invalidate(report.getDocumentUrl());
                Picasso.with(ctx).load(report.getDocumentUrl()).placeholder(R.drawable.imgupl).error(R.drawable.imgupl).memoryPolicy(MemoryPolicy.NO_CACHE).into(myViewHolder.imageView);
            } catch (Exception e) {
                // Any failure while binding, such as a missing list entry, is printed and leaves
                // the row partly bound instead of crashing the list.
                e.printStackTrace();
            }
        }
        // Keeps RecyclerView from returning this holder to its pool, so its listeners and switch
        // state stay with this row.
        holder.setIsRecyclable(false);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lyt_patient_server_report, parent, false);
            return new MyViewHolder(itemView);
        }
        return null;
    }


}
