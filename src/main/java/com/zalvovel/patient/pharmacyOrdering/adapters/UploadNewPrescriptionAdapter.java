/*
 * Shows picked prescription images as a row of thumbnails followed by one extra add cell, for
 * either PharmacyOrderingActivity or UpdateOrderActivity. getItemCount and getItemViewType make
 * the last position the add cell; onCreateViewHolder inflates a matching holder for each type;
 * onBindViewHolder wires a close button on each image and a tap on the add cell. The bitmap list
 * is shared with the host activity, which keeps a parallel list of paths. Removing an image here
 * also removes the path at the same position there, and the activity is then told to show or hide
 * its preview area. Any context that is not a PharmacyOrderingActivity is cast to
 * UpdateOrderActivity.
 */
package com.zalvovel.patient.pharmacyOrdering.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.UpdateOrderActivity;
import com.zalvovel.qural.R;

import java.util.List;

public class UploadNewPrescriptionAdapter extends RecyclerView.Adapter {

    public Context ctx;
    private List<Bitmap> horizontalList;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_ADD = 1;


    public UploadNewPrescriptionAdapter(Context ctx, List<Bitmap> horizontalList) {

        this.ctx = ctx;
        this.horizontalList = horizontalList;
    }

    @Override
    public int getItemCount() {

        // One more than the image count, for the trailing add cell; a null list still yields 1,
        // the add cell alone.
        if (horizontalList != null)
        {
            return horizontalList.size() + 1;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the add cell: with two images, positions 0 and 1
        // are images and 2 is the add cell. A null list makes every position the add cell.
        if (horizontalList != null && position != horizontalList.size()) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_ADD;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder item = (MyViewHolder) holder;
            item.imageView.setImageBitmap(horizontalList.get(position));

            item.imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (horizontalList != null && horizontalList.size() > 0) {

                        // Removes the bitmap bound at this position and tells the activity to drop
                        // the path at the same index, so both lists stay in step.
                        // notifyDataSetChanged then rebinds every cell, so later closes use the
                        // shifted positions.
                        Bitmap removeImage = horizontalList.get(position);
                        horizontalList.remove(removeImage);
                        if (ctx instanceof PharmacyOrderingActivity) {
                            ((PharmacyOrderingActivity) ctx).removePath(position);
                        } else {
                            ((UpdateOrderActivity) ctx).removePath(position);
                        }
                        notifyDataSetChanged();
                    }
                    // If images remain after the removal, the preview area is shown; if the list
                    // is now empty, it is hidden. Either call goes through runOnUiThread on the
                    // host activity.
                    if (horizontalList != null && horizontalList.size() > 0) {
                        if (ctx instanceof PharmacyOrderingActivity) {
                            ((PharmacyOrderingActivity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((PharmacyOrderingActivity) ctx).showPreviewImages();
                                }
                            });
                        } else {
                            ((UpdateOrderActivity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((UpdateOrderActivity) ctx).showPreviewImages();
                                }
                            });
                        }

                    } else {
                        if (ctx instanceof PharmacyOrderingActivity) {
                            ((PharmacyOrderingActivity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((PharmacyOrderingActivity) ctx).hidePreviewImages();
                                }
                            });
                        } else {
                            ((UpdateOrderActivity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((UpdateOrderActivity) ctx).hidePreviewImages();
                                }
                            });
                        }

                    }
                }
            });
        } else if (holder instanceof AddimageViewHolder) {
            AddimageViewHolder item = (AddimageViewHolder) holder;
            // Tapping the add cell asks the host activity to run its checkPermission method.
            item.addNewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ctx instanceof PharmacyOrderingActivity) {
                        ((PharmacyOrderingActivity) ctx).checkPermission();
                    } else {
                        ((UpdateOrderActivity) ctx).checkPermission();
                    }

                }
            });
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType reach this method; any other value gets
        // null.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_image_item, parent, false);
            MyViewHolder itemView = new MyViewHolder(v);
            return itemView;
        } else if (viewType == VIEW_TYPE_ADD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_prescription_item_lyt, parent, false);
            AddimageViewHolder itemView = new AddimageViewHolder(v);
            return itemView;
        }

        return null;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView imageClose;

        public MyViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.image_view);
            imageClose = (ImageView) view.findViewById(R.id.image_close);

        }
    }

    class AddimageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout addNewImage;

        public AddimageViewHolder(View view) {
            super(view);
            addNewImage = view.findViewById(R.id.add_image_id);
        }
    }


}
