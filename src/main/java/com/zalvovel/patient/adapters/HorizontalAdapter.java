/*
 * Shows picked image bitmaps in a RecyclerView, followed by one extra tile for adding another
 * image. getItemCount and getItemViewType both treat the position equal to the list size as that
 * add tile, and onCreateViewHolder inflates a different layout for each of the two types. Taps go
 * to the hosting PatientDocumentsActivity: the close icon removes its bitmap from the shared list,
 * and the add tile asks the activity to check permissions. The context must be that activity,
 * because every click handler casts it.
 */
package com.zalvovel.patient.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvovel.patient.PatientDocumentsActivity;
import com.zalvovel.qural.R;

import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter {

    public Context ctx;
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_ADD = 1;
    /**
     * Held by reference, so removals made by the close handler change the caller's list as well.
     */
    private List<Bitmap> horizontalList;


    public HorizontalAdapter(Context ctx, List<Bitmap> horizontalList) {
        this.ctx = ctx;
        this.horizontalList = horizontalList;

    }

    public int getItemCount() {
        // One slot more than there are bitmaps, for the trailing add tile; three bitmaps give four
        // slots, and a null list gives only the add tile.
        return horizontalList != null ? horizontalList.size() + 1 : 1;
    }

    class AddimageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout addNewImage;

        public AddimageViewHolder(View view) {
            super(view);
            addNewImage = view.findViewById(R.id.add_image_id);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are images, and the position equal to size is the add tile; with
        // three bitmaps, position 3 returns VIEW_TYPE_ADD.
        if (horizontalList != null && position != horizontalList.size())
            return VIEW_TYPE_ITEM;
        else
            return VIEW_TYPE_ADD;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView imageClose;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
            imageClose = view.findViewById(R.id.image_close);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.imageView.setImageBitmap(horizontalList.get(position));
            myViewHolder.imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (horizontalList != null && horizontalList.size() > 0) {
                        // Removes by element rather than by index, taking the bitmap found at the
                        // position captured when this row was bound. notifyDataSetChanged then
                        // rebinds every row, so the remaining images and the add tile shift into
                        // place.
                        horizontalList.remove(horizontalList.get(position));
                        notifyDataSetChanged();
                        Log.e("after remove size", horizontalList.size() + "");
                    }
                    // Whether or not any images remain, the activity's showAddImagelayout is
                    // posted to the UI thread after the removal.
                    if (horizontalList != null && horizontalList.size() > 0) {
                        ((PatientDocumentsActivity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PatientDocumentsActivity) ctx).showAddImagelayout();
                            }
                        });
                    } else
                        ((PatientDocumentsActivity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PatientDocumentsActivity) ctx).showAddImagelayout();
                            }
                        });

                }
            });

        } else if (holder instanceof AddimageViewHolder) {
            AddimageViewHolder addimageViewHolder = (AddimageViewHolder) holder;
            addimageViewHolder.addNewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((PatientDocumentsActivity) ctx).checkPermission();
                }
            });

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever yields these two types, so it never leads to the trailing null
        // return.
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_image_item, parent, false);

            return new MyViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_ADD) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_riskimage_lyt, parent, false);
            return new AddimageViewHolder(itemView);
        }

        return null;
    }


}
