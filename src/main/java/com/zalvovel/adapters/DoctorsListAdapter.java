/*
 * Fills one doctor list row per entry: the position indexes doctorNames, mDistanceArray and
 * idsArray in parallel, and the id at that position looks up the Doctor in doctorHashMap, which
 * supplies every other field. getView reuses recycled rows through a Holder kept as the view tag.
 * It sets the text and visibility of location, distance, fee, specialization and offers, and loads
 * a circular profile image through Picasso using transformImg. Buttons in the row open the
 * appointment-reason screen, the promotions screen or the doctor detail screen, passing the
 * patient id given at construction. Binding the row at the last id notifies the bottom-reached
 * listener.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvovel.listners.AppListeners;
import com.zalvovel.patient.Doctor;
import com.zalvovel.patient.pharmacyOrdering.activities.ActivePromotionsActrivity;
import com.zalvovel.qural.R;
import com.zalvovel.scheduling.patient.NewShowDocotor;
import com.zalvovel.scheduling.patient.SelectReasonForAppointment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The constructor stores the lists and the map as given, without copying them. The ArrayLists must
 * stay aligned by position, and every id in idsArray must be a key in doctorHashMap, because
 * getView reads all of them with the same position.
 */
public class DoctorsListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> doctorNames;
    private HashMap<String, Doctor> doctorHashMap;
    private ArrayList<String> idsArray;
    private LayoutInflater mInflater;
    private String patientId;
    private ArrayList<String> mDistanceArray;
    private ArrayList<String> offersCountArray;
    /**
     * Compared case-insensitively with "relatives_page" to choose the from and fromPage extras. A
     * null value is allowed and follows the non-relatives path.
     */
    String source;
    /**
     * May be null; getView checks for that before calling it.
     */
    private AppListeners.OnBottomReachedListener mOnBottomReachedListener;

    public DoctorsListAdapter(Context mContext, String source, ArrayList<String> idsArray, ArrayList<String> doctorNames, HashMap<String, Doctor> doctorHashMap, String patientId, ArrayList<String> distanceArray,ArrayList<String> offersCountArray, AppListeners.OnBottomReachedListener onBottomReachedListener) {
        this.mContext = mContext;
        this.doctorNames = doctorNames;
        this.idsArray = idsArray;
        this.doctorHashMap = doctorHashMap;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.patientId = patientId;
        this.mDistanceArray = distanceArray;
        this.offersCountArray = offersCountArray;
        this.source = source;
        this.mOnBottomReachedListener=onBottomReachedListener;
    }

    @Override
    public int getCount() {
        // The row count comes from doctorNames, so idsArray and mDistanceArray need at least this
        // many entries for getView to index them.
        return doctorNames.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; clicks are handled by listeners set on each row's own
        // views.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // With no recycled row, a new one is inflated and its child views are found once and
        // cached in a Holder tag. Otherwise the cached Holder from the recycled row is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.doctor_item_view, null);

            holder = new Holder();

            holder.name = (TextView) convertView.findViewById(R.id.doctor_name);
            holder.location = (TextView) convertView.findViewById(R.id.doctor_address);
            holder.doctorId = (TextView) convertView.findViewById(R.id.doctorid);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.docter_container);
            holder.assignedDoctor = (TextView) convertView.findViewById(R.id.doctor_assign);
            holder.offers = (TextView) convertView.findViewById(R.id.offersTv);
            holder.specialization = (TextView) convertView.findViewById(R.id.specialization);
            holder.requestAppointment = (TextView) convertView.findViewById(R.id.requestAppointmentButton);
            holder.consultationFee = (TextView) convertView.findViewById(R.id.consultationFee);
            holder.memberBadge = (ImageView) convertView.findViewById(R.id.quralMember);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
            convertView.setTag(holder);


        } else
            holder = (Holder) convertView.getTag();

        holder.name.setText(doctorNames.get(position));

        // The listener is set again on every bind so that a recycled row opens the screen for its
        // current position. The from extra is "relatives_page" only when source matches it, and
        // "adapter" in every other case.
        holder.requestAppointment.setOnClickListener((View v) -> {
                Intent intent = new Intent(mContext, SelectReasonForAppointment.class);
            intent.putExtra("from",source!=null && source.equalsIgnoreCase("relatives_page")?"relatives_page":"adapter");
            intent.putExtra("patientID", patientId);
                intent.putExtra("doctor_Id", doctorHashMap.get(idsArray.get(position)).getId());
                intent.putExtra("doctor_name", doctorHashMap.get(idsArray.get(position)).getFirstName());
                mContext.startActivity(intent);

        });

        // This first pass shows "Locality, City". The next block sets the same view again, so its
        // outcome is the one that stays.
        if (doctorHashMap.get(idsArray.get(position)).getLocality() != null && !doctorHashMap.get(idsArray.get(position)).getLocality().equalsIgnoreCase("")) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(doctorHashMap.get(idsArray.get(position)).getLocality() + ", " + doctorHashMap.get(idsArray.get(position)).getCity());
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // Locality and city must each be non-null, non-empty and not the literal text "null" to
        // show "Locality, City". For example, locality "Park Road" with city "null" falls to the
        // second branch and shows only "Park Road". If neither value passes, the view is hidden.
        if (doctorHashMap.get(idsArray.get(position)).getLocality() != null && !doctorHashMap.get(idsArray.get(position)).getLocality().equals("") && !doctorHashMap.get(idsArray.get(position)).getLocality().equals("null")
                && doctorHashMap.get(idsArray.get(position)).getCity() != null && !doctorHashMap.get(idsArray.get(position)).getCity().equals("") && !doctorHashMap.get(idsArray.get(position)).getCity().equals("null")) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(doctorHashMap.get(idsArray.get(position)).getLocality() + ", " + doctorHashMap.get(idsArray.get(position)).getCity());
        } else if (doctorHashMap.get(idsArray.get(position)).getLocality() != null && !doctorHashMap.get(idsArray.get(position)).getLocality().equals("") && !doctorHashMap.get(idsArray.get(position)).getLocality().equals("null")) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(doctorHashMap.get(idsArray.get(position)).getLocality());
        } else if (doctorHashMap.get(idsArray.get(position)).getCity() != null && !doctorHashMap.get(idsArray.get(position)).getCity().equals("") && !doctorHashMap.get(idsArray.get(position)).getCity().equals("null")) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(doctorHashMap.get(idsArray.get(position)).getCity());
        } else {
            holder.location.setVisibility(View.GONE);
        }

        if (String.valueOf(doctorHashMap.get(idsArray.get(position)).getId()) != null) {
            holder.doctorId.setText("ID: " + String.valueOf(doctorHashMap.get(idsArray.get(position)).getId()));
        }
        // An empty distance string hides the label. The entry must be non-null, since isEmpty is
        // called on it directly.
        if (mDistanceArray.get(position).isEmpty()) {
            holder.distance.setVisibility(View.GONE);
        } else {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(mDistanceArray.get(position));
        }

        // An empty fee string hides the label, and any other value is shown after "Fee: ". The
        // value must be non-null.
        if (!doctorHashMap.get(idsArray.get(position)).getDoctorConsultationFee().isEmpty()) {
            holder.consultationFee.setVisibility(View.VISIBLE);
            holder.consultationFee.setText("Fee: " + doctorHashMap.get(idsArray.get(position)).getDoctorConsultationFee());
        } else {
            holder.consultationFee.setVisibility(View.GONE);
        }


        // A doctor counts as approved when getLastName equals "approved", ignoring case. Only then
        // are the request button and member badge visible and offers possibly enabled. Otherwise
        // they are set to INVISIBLE rather than GONE, so they keep their space in the layout.
        if (doctorHashMap.get(idsArray.get(position)).getLastName() != null && !doctorHashMap.get(idsArray.get(position)).getLastName().equalsIgnoreCase("") && doctorHashMap.get(idsArray.get(position)).getLastName().equalsIgnoreCase("approved")) {
            // Offers are enabled only for a non-empty count other than "0". For example, "3" shows
            // "Offers(3)" on the enabled colour, while "0" shows a disabled "Offers". The count is
            // read from the Doctor, not from offersCountArray.
            if (!doctorHashMap.get(idsArray.get(position)).getOffersCount().isEmpty() && !doctorHashMap.get(idsArray.get(position)).getOffersCount().equals("") && !doctorHashMap.get(idsArray.get(position)).getOffersCount().equals("0")) {
                holder.offers.setText("Offers(" + doctorHashMap.get(idsArray.get(position)).getOffersCount() + ")");
                holder.offers.setEnabled(true);
                holder.offers.setBackgroundColor((mContext.getResources().getColor(R.color.offer_enabled)));
            } else {
                holder.offers.setEnabled(false);
                holder.offers.setText("Offers");
                holder.offers.setBackgroundColor((mContext.getResources().getColor(R.color.offer_disabled)));
            }
            holder.requestAppointment.setVisibility(View.VISIBLE);
            holder.memberBadge.setVisibility(View.VISIBLE);
        } else {
            // Every branch sets the text, enabled state and colour of offers, because a recycled
            // row would otherwise keep the previous doctor's state.
            holder.offers.setEnabled(false);
            holder.offers.setText("Offers");
            holder.offers.setBackgroundColor((mContext.getResources().getColor(R.color.offer_disabled)));
            holder.requestAppointment.setVisibility(View.INVISIBLE);
            holder.memberBadge.setVisibility(View.INVISIBLE);
        }

        // Any non-empty getLastName makes the assigned-doctor view visible. A value other than
        // "approved" also hides the location that was set above.
        if (doctorHashMap.get(idsArray.get(position)).getLastName() != null  && !doctorHashMap.get(idsArray.get(position)).getLastName().equalsIgnoreCase("")) {
            if (!doctorHashMap.get(idsArray.get(position)).getLastName().equalsIgnoreCase("approved")) {
                holder.location.setVisibility(View.GONE);
            }
            holder.assignedDoctor.setVisibility(View.VISIBLE);
        }
        // The specialization label is hidden when the value is null or empty.
        if (doctorHashMap.get(idsArray.get(position)).getSpecialization() != null) {

            if (!doctorHashMap.get(idsArray.get(position)).getSpecialization().equalsIgnoreCase("")) {
                holder.specialization.setVisibility(View.VISIBLE);

                holder.specialization.setText(doctorHashMap.get(idsArray.get(position)).getSpecialization());
            } else {
                holder.specialization.setVisibility(View.GONE);
            }
        } else {
            holder.specialization.setVisibility(View.GONE);
        }

        // Picasso shows role_doctors while loading and on error. The key "circle" is what Picasso
        // uses to tell this transformed result apart in its cache. With no image URL, the
        // placeholder is set directly so a recycled row does not keep the previous doctor's
        // picture.
        if (doctorHashMap != null && doctorHashMap.get(idsArray.get(position)) != null && doctorHashMap.get(idsArray.get(position)).getProfileImage() != null) {
            Picasso.with(mContext).load(doctorHashMap.get(idsArray.get(position)).getProfileImage())
                    .placeholder(R.drawable.role_doctors)
                    .error(R.drawable.role_doctors).transform(new Transformation() {
                @Override
                public String key() {
                    return "circle";
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public Bitmap transform(Bitmap source) {
                    // Passes a colour resource id, which transformImg resolves to the border
                    // colour.
                    return transformImg(source, R.color.colorSecondaryGray2);
                }
            }).into(holder.profileImage);
        } else {
            Drawable placeholder = mContext.getResources().getDrawable(R.drawable.role_doctors);
            holder.profileImage.setImageDrawable(placeholder);
        }


        holder.offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // offers new activity
                try {
                    // Sends the doctor id as a long extra named "id". Any exception while building
                    // the intent or starting the activity is caught and printed, so the list stays
                    // as it was.
                    mContext.startActivity(new Intent(mContext, ActivePromotionsActrivity.class).putExtra("id", Long.valueOf(doctorHashMap.get(idsArray.get(position)).getId())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The tag joins the id and getMiddleName with a hyphen; for example, id 42 and "pending"
        // give "42-pending".
        holder.assignedDoctor.setTag(doctorHashMap.get(idsArray.get(position)).getId() + "-" + doctorHashMap.get(idsArray.get(position)).getMiddleName());
        // Packs the doctor's profile fields into a Bundle under the extra "doctor" and opens
        // NewShowDocotor. The id, first name and image URL are also sent as top-level extras, and
        // the bundle's status entry is read from getMiddleName.
        holder.assignedDoctor.setOnClickListener((View v) -> {
                Bundle bundle = new Bundle();
            bundle.putInt("id", (doctorHashMap.get(idsArray.get(position)).getId()));
            bundle.putString("name", doctorHashMap.get(idsArray.get(position)).getFirstName());
                bundle.putString("specality", doctorHashMap.get(idsArray.get(position)).getSpecialization());
                bundle.putString("email", doctorHashMap.get(idsArray.get(position)).getEmailId());
                bundle.putString("phoneno", doctorHashMap.get(idsArray.get(position)).getMobileNo());
            bundle.putString("gender", doctorHashMap.get(idsArray.get(position)).getGender());
                bundle.putString("address", doctorHashMap.get(idsArray.get(position)).getAddress());
                bundle.putString("city", doctorHashMap.get(idsArray.get(position)).getCity());
                bundle.putString("status", doctorHashMap.get(idsArray.get(position)).getMiddleName());
                bundle.putString("from", "allDocs");
                bundle.putString("picUrl", doctorHashMap.get(idsArray.get(position)).getProfileImage());
                bundle.putString("patientID", patientId);

                bundle.putString("education", doctorHashMap.get(idsArray.get(position)).getEduInfo());
                bundle.putString("service", doctorHashMap.get(idsArray.get(position)).getServiceInfo());
                bundle.putString("awards", doctorHashMap.get(idsArray.get(position)).getAwards());
                bundle.putString("experienceInfo", doctorHashMap.get(idsArray.get(position)).getExpInfo());
                bundle.putString("membership", doctorHashMap.get(idsArray.get(position)).getMembershipInfo());
                bundle.putString("registration", doctorHashMap.get(idsArray.get(position)).getRegInfo());
                bundle.putString("feedbackInfo", doctorHashMap.get(idsArray.get(position)).getFeedbackInfo());
                // Both experienceInfo and work carry the value of getExpInfo.
                bundle.putString("work", doctorHashMap.get(idsArray.get(position)).getExpInfo());

                Intent i = new Intent(mContext, NewShowDocotor.class);

                i.putExtra("doctor", bundle);
                i.putExtra("patientID", patientId);
            // doctor_Id is sent here as a String built by concatenation, whereas the
            // request-appointment intent sends the value returned by getId directly.
            i.putExtra("doctor_Id", "" + doctorHashMap.get(idsArray.get(position)).getId());
                i.putExtra("doctor_name", doctorHashMap.get(idsArray.get(position)).getFirstName());
                i.putExtra("profileImage", doctorHashMap.get(idsArray.get(position)).getProfileImage());
            // fromPage is added only for the relatives source, while from is always "adapter" for
            // this screen.
            if (source!=null && source.equalsIgnoreCase("relatives_page")) {
                i.putExtra("fromPage", "relatives_page");
            }
                i.putExtra("from", "adapter");
                mContext.startActivity(i);


        });

        // The listener fires on every bind of the final row, so it can be called again whenever
        // that row is redrawn. For example, with 20 ids it fires each time position 19 is bound.
        // The end is measured by idsArray, whereas getCount uses doctorNames.
        if (position==idsArray.size()-1){
            if (mOnBottomReachedListener!=null){
                mOnBottomReachedListener.onBottomReached(position);
            }
        }
        return convertView;
    }

    /**
     * Crops the centre square, draws it as a circle and strokes a border in colorId. For a 300x200
     * input, size is 200 with x=50 and y=0. Picasso requires the
     * source to be recycled whenever a new bitmap is returned.
     */
    @RequiresApi(api=Build.VERSION_CODES.M)
    public Bitmap transformImg(Bitmap bitmap, int colorId){
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        // createBitmap can return the same instance when the crop covers the whole bitmap, so the
        // source is recycled only when a separate square was made.
        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, size, size);
        if (squaredBitmap != bitmap) {
            bitmap.recycle();
        }
        // The output matches the square's pixel config, so the shader copies the pixels without a
        // format change.
        Bitmap transBitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());
        Canvas canvas = new Canvas(transBitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP,
                        BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        // A circle of radius size/2 at the centre, filled through the shader, paints the square
        // image clipped to a circle. CLAMP would only affect areas outside the bitmap, which this
        // circle never reaches.
        canvas.drawCircle(r, r, r, paint);
        // Paint for border
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mContext.getResources().getColor(colorId));
        // The stroke is centred on the circle's edge, so about half of its 10 pixels falls outside
        // the bitmap and is cut off. On a 200-pixel image, roughly 5 pixels of border remain
        // visible.
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);
        // The square was only the shader's source. Once both circles are drawn it is recycled, and
        // transBitmap is returned as the new bitmap.
        squaredBitmap.recycle();
        return transBitmap;
    }


    /**
     * Caches a row's child views so that findViewById runs only when a row is first inflated.
     */
    static class Holder {
        private TextView name;
        private TextView location;
        private TextView doctorId;
        private TextView distance;
        private RelativeLayout container;
        private TextView assignedDoctor;
        private TextView specialization;
        private TextView requestAppointment;
        private TextView offers;
        private TextView consultationFee;
        private ImageView memberBadge;
        private ImageView profileImage;
    }

}
