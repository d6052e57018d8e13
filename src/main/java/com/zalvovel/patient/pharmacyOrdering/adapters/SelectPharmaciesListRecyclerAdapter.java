/*
 * Shows a list of PharmacyModel entries for SearchPharmaciesActivity, one pharmacy_item_view row
 * each. onBindViewHolder fills the name, id, distance, a circular logo, home-delivery text,
 * location, an offers button and an order button from the model. It routes the order, details and
 * offers taps back to the activity by position, so the context passed in must be a
 * SearchPharmaciesActivity. Logos come through Picasso with a transformation that calls
 * transformImg, which crops the picture to a centred square and paints it as a bordered circle.
 * The order button's text also depends on the role code of the app user held by Util._db.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvovel.Utils.Util;
import com.zalvovel.patient.pharmacyOrdering.activities.SearchPharmaciesActivity;
import com.zalvovel.patient.pharmacyOrdering.models.PharmacyModel;
import com.zalvovel.patient.pharmacyOrdering.utils.MyAnimationUtils;
import com.zalvovel.qural.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class SelectPharmaciesListRecyclerAdapter extends RecyclerView.Adapter<SelectPharmaciesListRecyclerAdapter.MyViewHolder> {
    /**
     * Static, so the listener set through any instance is shared by every instance of this
     * adapter.
     */
    private static MyClickListener myClickListener;
    MyViewHolder currentHolder;
    Context context;
    ArrayList<PharmacyModel> pharmacies;
    int currentPosition = 0;
    private MyAnimationUtils utils;

    public SelectPharmaciesListRecyclerAdapter(Context context, ArrayList<PharmacyModel> pharmacies) {
        this.context = context;
        this.pharmacies = pharmacies;
    }

    public PharmacyModel getItem(final int position) {
        return pharmacies.get(position);
    }

    @Override
    public SelectPharmaciesListRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pharmacy_item_view, parent, false);
        SelectPharmaciesListRecyclerAdapter.MyViewHolder myViewHolder = new SelectPharmaciesListRecyclerAdapter.MyViewHolder(v, this);
        return myViewHolder;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public void onBindViewHolder(final SelectPharmaciesListRecyclerAdapter.MyViewHolder holder, final int position) {
        // Remembers the holder bound most recently; currentPosition, set near the end of the
        // method, keeps its position.
        currentHolder = holder;
        final PharmacyModel model = pharmacies.get(position);

        holder.pharmaName.setText(model.getMedicalStorName());
        // Prefixes the id, so a user id of 42 shows as "ID: 42".
        holder.pharmaID.setText("ID: " + model.getUserId());

        // Distance shows only when it is non-null and not blank after trimming. For example, "2
        // km" becomes "2 km away", while "  " hides the view and frees its space.
        if (model.getDistance() != null && model.getDistance().trim().length() > 0) {
            holder.textDistance.setText(model.getDistance() + " away");
        } else {
            holder.textDistance.setVisibility(View.GONE);
        }

        // A non-null picture address is loaded and rounded. The key "circle" names the
        // transformation, so Picasso can tell its output apart from other transformations of the
        // same image.
        if (model.getProfilePicString() != null) {
            Picasso.with(context)
                    .load(model.getProfilePicString())
                    .placeholder(R.drawable.pharma_new_icon)
                    .error(R.drawable.pharma_new_icon)
                    .transform(new Transformation() {
                        @Override
                        public String key() {
                            return "circle";
                        }

                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public Bitmap transform(Bitmap source) {
                            return transformImg(source, R.color.colorSecondaryGray2);
                        }
                    })
                    .into(holder.doc_img);
        } else {
            // With no picture, the default icon is set only on API 21 and above, where
            // Context.getDrawable exists; on older versions the view keeps whatever it already
            // showed.
            if (Build.VERSION.SDK_INT >= 21)
                holder.doc_img.setImageDrawable(context.getDrawable(R.drawable.pharma_new_icon));
        }

        if (model.isPharmacyHomeDelivery()) {
            holder.textHomeDelivery.setText("Home delivery available");
        } else {
            holder.textHomeDelivery.setText("Home delivery unavailable");
        }

        // Locality and city each count as present only when non-null, non-empty and not the
        // literal text "null". Locality "Central" with city "Pune" gives "Central, Pune"; if only
        // one is present, that one is shown; if neither is, the view is hidden.
        if (model.getLocality() != null && !model.getLocality().equals("") && !model.getLocality().equals("null") &&
                model.getCity() != null && !model.getCity().equals("") && !model.getCity().equals("null")) {

            holder.pharmaCity.setVisibility(View.VISIBLE);
            holder.pharmaCity.setText(model.getLocality() + ", " + model.getCity());
        } else if (model.getLocality() != null && !model.getLocality().equals("") && !model.getLocality().equals("null")) {

            holder.pharmaCity.setVisibility(View.VISIBLE);
            holder.pharmaCity.setText(model.getLocality());
        } else if (model.getCity() != null && !model.getCity().equals("") && !model.getCity().equals("null")) {

            holder.pharmaCity.setVisibility(View.VISIBLE);
            holder.pharmaCity.setText(model.getCity());
        } else {
            holder.pharmaCity.setVisibility(View.GONE);
        }

        // The status flag decides whether the offers button shows. INVISIBLE, unlike GONE, keeps
        // the button's space, so the row layout does not shift.
        if (model.isStatus()) {
            holder.textOffers.setVisibility(View.VISIBLE);
            Log.v("SHOW=>T", position + "" + model.isStatus());
        } else {
            holder.textOffers.setVisibility(View.INVISIBLE);
            Log.v("SHOW=>F", position + "" + model.isStatus());
        }
        // Only the Patient role (any case) relabels the order button; other roles keep the
        // layout's text. Util._db and its app user must already be set, or this line throws.
        if (Util._db.getAppUser().RoleCode.equalsIgnoreCase("Patient"))
            holder.textOrderHere.setText("Order Medicine");

        // Each tap handler captures the bound position and hands it to the activity, which looks
        // the pharmacy up itself.
        holder.textOrderHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchPharmaciesActivity) context).pharmaItemClickListener(position);
            }
        });
        holder.viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchPharmaciesActivity) context).viewPharmacyClickListener(position);

            }
        });

        // The offers count arrives as text. Anything other than "0" or "null" enables the button
        // and shows the count, so "3" yields "Offers(3)"; otherwise the button is disabled and
        // given the disabled colour. The count must be non-null, because equals is called on it.
        if (!model.getOffersCount().equals("0") && !model.getOffersCount().equals("null")) {
            holder.textOffers.setText("Offers(" + model.getOffersCount() + ")");
            holder.textOffers.setEnabled(true);
            holder.textOffers.setBackgroundColor(context.getResources().getColor(R.color.offer_enabled));
        } else {
            holder.textOffers.setText("Offers");
            holder.textOffers.setEnabled(false);
            holder.textOffers.setBackgroundColor(context.getResources().getColor(R.color.offer_disabled));
        }

        holder.textOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchPharmaciesActivity) context).viewPromotions(position);
            }
        });

        currentPosition = position;
        // Keeps the holder from being reused for another position, so visibility changes made
        // above, such as hiding the distance, do not carry into another pharmacy's row.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return pharmacies.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v, String type);
    }

    /**
     * Looks up each row view once, when the holder is created, so binding only sets values on
     * them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView pharmaName;
        private TextView pharmaID;
        private TextView textHomeDelivery;
        private TextView textOffers, textViewDetails, textOrderHere;
        private TextView textDistance;
        private RelativeLayout viewDetails;
        private TextView pharmaCity;


        private ImageView doc_img;

        public MyViewHolder(View itemView, SelectPharmaciesListRecyclerAdapter parent) {
            super(itemView);
            pharmaName = (TextView) itemView.findViewById(R.id.pharmaName);
            pharmaID = (TextView) itemView.findViewById(R.id.pharmaID);
            textHomeDelivery = (TextView) itemView.findViewById(R.id.textHomeDelivery);
            textOffers = (TextView) itemView.findViewById(R.id.statusTV);
            textViewDetails = (TextView) itemView.findViewById(R.id.textViewDetails);
            textOrderHere = (TextView) itemView.findViewById(R.id.textOrderHere);
            textDistance = (TextView) itemView.findViewById(R.id.distance);
            viewDetails = (RelativeLayout) itemView.findViewById(R.id.viewDetails);
            pharmaCity = (TextView) itemView.findViewById(R.id.pharmaCity);
            doc_img = itemView.findViewById(R.id.doc_img);


        }
    }

    /**
     * Crops the centre square of source, paints it into a new bitmap as a circle and draws a
     * border ring in the given colour resource. For a 200x120 image, size is 120, x is 40 and y is
     * 0, so 40 px are cut from each side. Returns a new bitmap and recycles both the source and
     * the intermediate square, so callers must not use source afterwards.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Bitmap transformImg(Bitmap source, int color) {
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return source itself when the crop covers the whole image. Recycling it
        // then would destroy pixels still needed for drawing, so source is recycled only when a
        // copy was made.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader fills the drawn circle with the square's pixels. The circle and the bitmap
        // are the same size, so CLAMP never has to extend edge pixels.
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The radius is half the side, so the circle touches all four edges: a 120 px side gives a
        // centre and radius of 60.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);


        // drawBorders
        {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(context.getResources().getColor(color));
            // The 10 px stroke is centred on the circle's edge, so about 5 px falls outside the
            // bitmap and the visible ring is about 5 px wide.
            paint.setStrokeWidth(10);
            canvas.drawCircle(r, r, r, paint);
        }

        // The square's pixels have already been drawn into bitmap through the shader, so the
        // square can be freed.
        squaredBitmap.recycle();
        return bitmap;
    }

}
