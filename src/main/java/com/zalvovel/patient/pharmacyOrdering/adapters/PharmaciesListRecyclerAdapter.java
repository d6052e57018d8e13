/*
 * Lists pharmacies as cards with name, home-delivery text, location, id, offers and a circular
 * profile picture. Taps are handed back to the hosting activity by position. "Order here" goes to
 * PharmacyOrderingActivity. View details goes to whichever of the two activities hosts the list.
 * Offers route by the from string, so "myPharma" must be paired with MyPharmaciesActivity and any
 * other value with PharmacyOrderingActivity. Remote pictures pass through transformImg, which
 * crops them to a bordered circle.
 */
package com.zalvovel.patient.pharmacyOrdering.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvovel.patient.pharmacyOrdering.activities.MyPharmaciesActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity;
import com.zalvovel.patient.pharmacyOrdering.utils.MyAnimationUtils;
import com.zalvovel.qural.MedicalStore;
import com.zalvovel.qural.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class PharmaciesListRecyclerAdapter extends RecyclerView.Adapter<PharmaciesListRecyclerAdapter.MyViewHolder> {

    Context context;
    ArrayList<MedicalStore> stores;
    MyViewHolder holder;
    private static MyClickListener myClickListener;
    private MyAnimationUtils utils;
    int lastPosition = 0;
    /**
     * The two-argument constructor leaves this empty. No "myPharma" or "orderMedicine" branch then
     * applies, and offers taps go to PharmacyOrderingActivity.
     */
    String from = "";

    public interface MyClickListener {
        void onItemClick(int position, View v, String from);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView pharmaName, textHomeDelivery, city, textViewDetails, textOffers, textOrderHere, pharmaId;
        private ImageView doc_img;

        private RelativeLayout viewDetails;

        public MyViewHolder(View view, final PharmaciesListRecyclerAdapter orderListAdapter) {
            super(view);
            this.pharmaName = (TextView) view.findViewById(R.id.pharmaName);
            this.textHomeDelivery = (TextView) view.findViewById(R.id.textHomeDelivery);
            this.city = (TextView) view.findViewById(R.id.city);
            this.textOffers = (TextView) view.findViewById(R.id.textOffers);
            this.textViewDetails = (TextView) view.findViewById(R.id.textViewDetails);
            this.textOrderHere = (TextView) view.findViewById(R.id.textOrderHere);
            this.pharmaId = (TextView) view.findViewById(R.id.pharmaId);
            this.viewDetails = (RelativeLayout) view.findViewById(R.id.viewDetails);
            this.doc_img = (ImageView) view.findViewById(R.id.doc_img);
        }
    }

    public PharmaciesListRecyclerAdapter(Context context, ArrayList<MedicalStore> stores) {
        this.context = context;
        this.stores = stores;
    }

    public PharmaciesListRecyclerAdapter(Context context, ArrayList<MedicalStore> stores, String from) {
        this.context = context;
        this.stores = stores;
        this.from = from;
    }

    public MedicalStore getItem(int position) {
        return stores.get(position);
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        this.holder = holder;

        final MedicalStore store = stores.get(position);

        holder.pharmaName.setText(store.getMedicalStoreName());

        // The delivery flag only chooses between the two fixed labels.
        if (store.gethomeDelivery()) {
            holder.textHomeDelivery.setText("Home delivery available");
        } else {
            holder.textHomeDelivery.setText("Home delivery unavailable");
        }

        // Blank values and the literal "null" text count as missing. For example, locality "North"
        // with city "null" shows just "North", and both missing hides the line.
        if (store.getLocality() != null && !store.getLocality().equals("") && !store.getLocality().equals("null") &&
                store.getCity() != null && !store.getCity().equals("") && !store.getCity().equals("null")) {
            holder.city.setVisibility(View.VISIBLE);
            holder.city.setText(store.getLocality() + ", " + store.getCity());
        } else if (store.getLocality() != null && !store.getLocality().equals("") && !store.getLocality().equals("null")) {
            holder.city.setVisibility(View.VISIBLE);
            holder.city.setText(store.getLocality());
        } else if (store.getCity() != null && !store.getCity().equals("") && !store.getCity().equals("null")) {
            holder.city.setVisibility(View.VISIBLE);
            holder.city.setText(store.getCity());
        } else {
            holder.city.setVisibility(View.GONE);
        }

        // The id is shown with a fixed "ID: " prefix.
        holder.pharmaId.setText("ID: " + store.getId());


        // Always casts to PharmacyOrderingActivity. Under "myPharma" this button is hidden further
        // down, so it cannot be tapped there.
        holder.textOrderHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PharmacyOrderingActivity) context).pharmaItemClickListener(position);
            }
        });
        holder.viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chosen by the context's actual class, not by from, so either host activity works
                // here.
                if (context instanceof PharmacyOrderingActivity) {
                    ((PharmacyOrderingActivity) context).viewPharmacyClickListener(position);
                } else {
                    ((MyPharmaciesActivity) context).viewPharmacyClickListener(position);
                }
            }
        });


        // Loads only a usable URL, treating null, "null" and empty as no picture.
        if (store.getProfilePicString() != null && !store.getProfilePicString().equals("null") && !store.getProfilePicString().isEmpty()) {


            // The key "circle" is part of Picasso's cache key for the transformed bitmap, so
            // cached circles are kept separate from untransformed loads of the same URL.
            Picasso.with(context).load(store.getProfilePicString()).placeholder(R.drawable.pharma_new_icon).error(R.drawable.pharma_new_icon).transform(new Transformation() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public Bitmap transform(Bitmap source) {
                    return transformImg(source, R.color.colorSecondaryGray2);
                }

                @Override
                public String key() {
                    return "circle";
                }


            }).into(holder.doc_img);

        } else {
            // Cancelling any pending load for this ImageView stops an earlier request from later
            // painting over the default icon.
            Picasso.with(context).cancelRequest(holder.doc_img);

            // context.getDrawable exists only from API 21. Below that, the image view keeps
            // whatever it was showing before.
            if (Build.VERSION.SDK_INT >= 21) {
                holder.doc_img.setImageDrawable(context.getDrawable(R.drawable.pharma_new_icon));
            }
        }
        // Offers are enabled only for a count other than "0", "" and "null", e.g. "3" shows
        // "Offers(3)". A null count would throw here, since this bind has no try block.
        if (!(store.getOffersCount().equals("0") || store.getOffersCount().equals("")) && (!store.getOffersCount().equals("null"))) {
            holder.textOffers.setText("Offers(" + store.getOffersCount() + ")");

            holder.textOffers.setEnabled(true);
            holder.textOffers.setBackgroundColor(context.getResources().getColor(R.color.offer_enabled));
            holder.textOffers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Under "myPharma" the promotions belong to MyPharmaciesActivity. Otherwise
                    // the context must be PharmacyOrderingActivity.
                    if (from.equalsIgnoreCase("myPharma")) {
                        ((MyPharmaciesActivity) context).viewPromotions(position);
                    } else {
                        ((PharmacyOrderingActivity) context).viewPromotions(position);
                    }
                }
            });
        } else {
            holder.textOffers.setText("Offers");

            holder.textOffers.setEnabled(false);
            holder.textOffers.setBackgroundColor(context.getResources().getColor(R.color.offer_disabled));
        }

        // "myPharma" hides ordering entirely, while "orderMedicine" keeps the button and only
        // relabels it.
        if (from.equalsIgnoreCase("myPharma")) {
            holder.textOrderHere.setVisibility(View.GONE);
        }
        if (from.equalsIgnoreCase("orderMedicine")) {
            holder.textOrderHere.setText("Order Medicine");
        }
        lastPosition = position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pharma_item, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(v, PharmaciesListRecyclerAdapter.this);
        return myViewHolder;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;

    }

    // Crops the image to a centred square and draws it as a circle with a coloured border.
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Bitmap transformImg(Bitmap source, int color) {
        // For a 300×200 source, size is 200, x is 50 and y is 0, so the centred 200×200 square is
        // taken.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso's Transformation contract requires recycling the source when a different bitmap
        // is returned. createBitmap may hand back the same object when nothing is cropped.
        if (squaredBitmap != source) {
            source.recycle();
        }

        // The output keeps the cropped bitmap's pixel config and is transparent outside the circle
        // drawn next.
        Bitmap bitmap1 = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap1);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // In the 200-pixel example, the circle is centred at (100, 100) with radius 100, filling
        // the square edge to edge.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);


        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);

        // `color` is a resource id resolved here.
        paint.setColor(context.getResources().getColor(color));

        // The stroke is centred on the circle's edge, so its outer half falls outside the bitmap
        // and roughly a 5-pixel ring stays visible.
        paint.setStrokeWidth(10f);
        canvas.drawCircle(r, r, r, paint);

        // The shader's pixels have already been drawn into bitmap1, so the square copy is no
        // longer needed.
        squaredBitmap.recycle();
        return bitmap1;
    }
}
