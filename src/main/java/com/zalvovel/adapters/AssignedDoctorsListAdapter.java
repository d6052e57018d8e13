/*
 * Backs a filterable list of doctors. The list entries are string keys that index a map of Doctor
 * objects. originalData keeps every key, while filteredData holds the keys currently shown;
 * ItemFilter rebuilds filteredData by case-insensitive substring match and then refreshes the
 * list. getView fills each row from the Doctor mapped to its key. It loads a circular avatar
 * through Picasso using transformImg, and wires three buttons that open the offers,
 * appointment-request and doctor-profile screens, passing doctor fields as extras.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvovel.patient.Doctor;
import com.zalvovel.patient.pharmacyOrdering.activities.ActivePromotionsActrivity;
import com.zalvovel.qural.R;
import com.zalvovel.scheduling.patient.NewShowDocotor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AssignedDoctorsListAdapter extends BaseAdapter implements Filterable {
    Context context;
    /**
     * Keyed by the same strings that appear in the list; getView expects every key in filteredData
     * to have an entry here.
     */
    private    HashMap<String, Doctor > doctorHashMap;
   private List<String> originalData;
   /**
    * Starts with the same contents as originalData and is replaced by each filter pass, so
    * getCount, getItem and getView always work on the visible subset.
    */
   private List<String> filteredData;
    private ItemFilter mFilter = new ItemFilter();
    private LayoutInflater mInflater;
    private  String patientId;
    /**
     * Only forwarded to the profile screen as the "fromDoctor" extra.
     */
    private boolean isFromDoctor;

    public AssignedDoctorsListAdapter(Context context,String patientId ,String[] objectItems,HashMap<String, Doctor> objectclasses, boolean isFromDeDoctor) {
        this.doctorHashMap = objectclasses;
        this.patientId=patientId;
        // Arrays.asList gives fixed-size views backed by the caller's array; the filter never
        // modifies them, it only assigns a new list to filteredData.
        originalData = Arrays.asList(objectItems);
        filteredData =Arrays.asList(objectItems);

        this.context = context;
        mInflater = ( LayoutInflater ) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isFromDoctor=isFromDeDoctor;

    }

    @Override
    public int getCount() {

        return filteredData.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public Object getItem(int location) {
        return filteredData.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position in the filtered list, so it changes whenever the filter does and
        // is not a stable doctor identifier.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled: a new layout and holder are built only when no old view is offered,
        // otherwise the cached holder is reused and every field below is rebound.
        if (convertView == null) { //create the holder
            convertView = mInflater.inflate(R.layout.doctor_item_view, null);
            holder = new Holder();
            holder.firstNameView = (TextView) convertView
                    .findViewById(R. id.doctor_name);
            holder.offersView=(TextView)convertView.findViewById(R.id.offersTv);
            holder.specializationView = (TextView) convertView
                    .findViewById(R.id.doctor_specialty);

            holder.localityView = (TextView) convertView
                    .findViewById(R.id.doctor_address);

            holder.feeView=(TextView)convertView.findViewById(R.id.consultationFee);
            holder.requestButton=(TextView)convertView.findViewById(R.id.requestAppointmentButton);
            holder.assignButton=(TextView)convertView.findViewById(R.id.doctor_assign);
            holder.doctorIdView=(TextView)convertView.findViewById(R.id.doctorid);
            holder.profileImageView=(ImageView)convertView.findViewById(R.id.profile_image);
            convertView.setTag(holder);
        } else {
            // Not first time, just get the holder for this view back
            holder = (Holder) convertView.getTag();
        }

        holder. firstNameView.setText(doctorHashMap.get(filteredData.get(position)).getFirstName());

       // The empty string and the literal text "null" both count as missing. With locality "Old
       // Town" and city "Springfield" the row shows "Old Town, Springfield". If the city is
       // "null", only "Old Town" is shown, and if both are missing the view is hidden.
       if(doctorHashMap.get(filteredData.get(position)).getLocality()!=null && !doctorHashMap.get(filteredData.get(position)).getLocality().equals("")
               && !doctorHashMap.get(filteredData.get(position)).getLocality().equals("null") && doctorHashMap.get
               (filteredData.get(position)).getCity()!=null && !doctorHashMap.get(filteredData.get(position)).getCity().equals("") && !doctorHashMap.get
               (filteredData.get(position)).getCity().equals("null") )
        {
            holder.localityView.setVisibility(View.VISIBLE);
            holder. localityView.setText(doctorHashMap.get(filteredData.get(position)).getLocality() + ", " +doctorHashMap.get
                    (filteredData.get(position)).getCity());
        }else  if(doctorHashMap.get(filteredData.get(position)).getLocality()!=null && !doctorHashMap.get(filteredData.get(position)).getLocality()
                .equals("") && !doctorHashMap.get(filteredData.get(position)).getLocality().equals("null"))
       {
           holder.localityView.setVisibility(View.VISIBLE);
           holder. localityView.setText(doctorHashMap.get(filteredData.get(position)).getLocality());
       }else  if(doctorHashMap.get(filteredData.get(position)).getCity()!=null && !doctorHashMap.get(filteredData.get(position)).getCity()
               .equals("") && !doctorHashMap.get(filteredData.get(position)).getCity().equals("null"))
       {
           holder.localityView.setVisibility(View.VISIBLE);
           holder. localityView.setText(doctorHashMap.get(filteredData.get(position)).getCity());
       }else{
           holder. localityView. setVisibility(View.GONE);
       }

        // Prefixes the numeric doctor ID, e.g. 42 becomes "ID: 42".
        holder. doctorIdView.setText("ID: "+String.valueOf(doctorHashMap.get(filteredData.get(position)).getId()));
        if(doctorHashMap.get(filteredData.get(position)).getSpecialization()!=null)
        {
            holder.               specializationView.setText(doctorHashMap.get(filteredData.get(position)).getSpecialization().trim());
        }

        // The request button appears only for an exact, case-sensitive "Approved" verification
        // value.
        if(doctorHashMap.get(filteredData.get(position)).getVerify()!=null &&doctorHashMap.get(filteredData.get(position)).getVerify().equals("Approved"))
        {
            holder.                 requestButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.               requestButton.setVisibility(View.GONE);
        }
        // Uses the same missing-value rule as locality; a fee of "500" shows as "Fee: 500",
        // otherwise the fee view is hidden.
        if(doctorHashMap.get(filteredData.get(position)).getDoctorConsultationFee() !=null && !doctorHashMap.get(filteredData.get(position)).getDoctorConsultationFee()
                .equals("") && !doctorHashMap.get(filteredData.get(position)).getDoctorConsultationFee().equals("null"))
        {
            holder.               feeView.setVisibility(View.VISIBLE);
            holder.               feeView.setText("Fee: " + doctorHashMap.get(filteredData.get(position)).getDoctorConsultationFee());
        }
        else
        {
            holder.               feeView.setVisibility(View.GONE);
        }

        // A placeholder is shown while loading and on error. The transformation key "circle" lets
        // Picasso cache the circular result separately from the untransformed image.
        if(doctorHashMap != null && doctorHashMap.get(filteredData.get(position)) !=null && doctorHashMap.get(filteredData.get(position)).getProfileImage() !=null  ){
            Picasso.with(context)
                    .load(doctorHashMap.get(filteredData.get(position)).getProfileImage())
                    .placeholder(R.drawable.role_doctors)
                    .error(R.drawable.role_doctors)

                    .transform(new Transformation() {
                        @Override
                        public String key() {
                            return "circle";
                        }

                        @Override
                        public Bitmap transform(Bitmap source) {
                            // Passes a color resource ID, not a color value; transformImg resolves
                            // it into the border color.
                            return transformImg(source,R.color.colorSecondaryGray2);
                        }
                    })
                    .into(holder.profileImageView);
        }else {
            holder.profileImageView
                    .setImageDrawable(context.getResources().getDrawable(R.drawable.role_doctors));
        }

        // The offer count is a string: "3" gives an enabled "Offers(3)" button, while null, "0" or
        // "null" give a disabled plain "Offers" button.
        if(doctorHashMap != null && doctorHashMap.get(filteredData.get(position)) !=null
                && doctorHashMap.get(filteredData.get(position)).getOffersCount() !=null &&
                !(doctorHashMap.get(filteredData.get(position)).getOffersCount()).equals("0") && !(doctorHashMap.get
                (filteredData.get(position)).getOffersCount()).equals("null")){
            holder.offersView.setText("Offers("+doctorHashMap.get(filteredData.get(position)).getOffersCount()+")");
            holder.offersView.setEnabled(true);
            holder.offersView.setBackgroundColor(context.getResources().getColor(R.color.offer_enabled));
        }else{
            holder.offersView.setText("Offers");
            holder.offersView.setEnabled(false);
            holder.offersView.setBackgroundColor(context.getResources().getColor(R.color.offer_disabled));
        }
        // Listeners are set again on every bind so each one captures this row's position; the
        // doctor is looked up in filteredData at click time.
        holder. offersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Sends the doctor ID widened to a long under "id"; any failure to start the
                    // screen is only printed.
                    context.startActivity(new Intent(context,ActivePromotionsActrivity.class).putExtra("id",Long.valueOf(doctorHashMap.get(filteredData.get(position)).getId())));
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });

        holder.      requestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The appointment screen receives the doctor ID as an int extra here, while the
                // profile intent below sends it as a string.
                Intent intent=new Intent(context,com.zalvovel.scheduling.patient.SelectReasonForAppointment.class);
                intent.putExtra("patientID",patientId);
                intent.putExtra("from","relatives_page");
                intent.putExtra("doctor_Id",doctorHashMap.get(filteredData.get(position)).getId());
                intent.putExtra("doctor_name",doctorHashMap.get(filteredData.get(position)).getFirstName());
                context. startActivity(intent);

            }
        });
        holder. assignButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Copies the doctor's details into a bundle for the profile screen. The "status"
                // key carries the middle name, and both "experienceInfo" and "work" carry the
                // experience info.
                Bundle bundle =new Bundle();
                bundle.putInt("id", doctorHashMap.get(filteredData.get(position)).getId());
                bundle.putString("name",doctorHashMap.get(filteredData.get(position)).getFirstName() );
                bundle.putString("specality",doctorHashMap.get(filteredData.get(position)).getSpecialization());
                bundle.putString("email",doctorHashMap.get(filteredData.get(position)).getEmailId());
                bundle.putString("phoneno",doctorHashMap.get(filteredData.get(position)).getMobileNo());
                bundle.putString("gender",doctorHashMap.get(filteredData.get(position)).getGender());
                bundle.putString("address",doctorHashMap.get(filteredData.get(position)).getAddress());
                bundle.putString("city",doctorHashMap.get(filteredData.get(position)).getCity());
                bundle.putString("status",doctorHashMap.get(filteredData.get(position)).getMiddleName());
                bundle.putString("from", "allDocs");
                bundle.putString("picUrl",doctorHashMap.get(filteredData.get(position)).getProfileImage());
                bundle.putString("education",doctorHashMap.get(filteredData.get(position)).getEduInfo());
                bundle.putString("service",doctorHashMap.get(filteredData.get(position)).getServiceInfo());
                bundle.putString("awards",doctorHashMap.get(filteredData.get(position)).getAwards());
                bundle.putString("experienceInfo",doctorHashMap.get(filteredData.get(position)).getExpInfo());
                bundle.putString("membership",doctorHashMap.get(filteredData.get(position)).getMembershipInfo());
                bundle.putString("registration",doctorHashMap.get(filteredData.get(position)).getRegInfo());
                bundle.putString("feedbackInfo",doctorHashMap.get(filteredData.get(position)).getFeedbackInfo());
                bundle.putString("work",doctorHashMap.get(filteredData.get(position)).getExpInfo());
                Intent intent=new Intent(context, NewShowDocotor.class);
                intent.putExtra("doctor",bundle);
                intent.putExtra("patientID",patientId);
                intent.putExtra("doctor_Id",""+doctorHashMap.get(filteredData.get(position)).getId());
                intent.putExtra("doctor_name",doctorHashMap.get(filteredData.get(position)).getFirstName());
                intent.putExtra("profileImage",doctorHashMap.get(filteredData.get(position)).getProfileImage());
                intent.putExtra("fromDoctor",isFromDoctor);
                context.startActivity(intent);

            }
        });

        return convertView;
    }
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is lowercased and compared with each lowercased key. "SHA" becomes
            // "sha" and matches "Dr. Sharma", and an empty constraint matches every key.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<String> list = originalData;
            int count = list.size();
            // Sized for the worst case in which every key matches.
            final ArrayList<String> nList = new ArrayList<String>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toLowerCase().contains(filterString)) {
                    nList.add(filterableString);
                }
            }
            results.values = nList;
            results.count = nList.size();
            return results;
        }
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Filter runs publishResults on the UI thread, so swapping the list and notifying here
            // is in step with getView. originalData is untouched, so a later empty filter restores
            // the full list.
            filteredData = (ArrayList<String>) filterResults.values;
            notifyDataSetChanged();
        }
    }
    static class Holder {
        ImageView profileImageView;
        TextView firstNameView,offersView, specializationView,localityView,feeView,requestButton,assignButton,doctorIdView;
    }
    /**
     * Center-crops to a square and draws it as a circle with a border. For a 200x300 source, size
     * is 200, x is 0 and y is 50, so the middle 200x200 square is kept. A Picasso Transformation
     * that returns a new bitmap must recycle the source, which is why it is recycled only when the
     * crop produced a new bitmap.
     */
    public Bitmap transformImg(Bitmap source, int color) {
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size/2f;
        // The clamped shader paints the square's pixels only inside the circle, leaving the
        // corners transparent.
        canvas.drawCircle(r, r, r, paint);

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getResources().getColor(color));
        // The 10-pixel stroke is centered on radius r, so about half of it falls outside the
        // bitmap edge.
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);

        // Safe to release here because the circle has already been drawn into the new bitmap.
        squaredBitmap.recycle();
        return bitmap;
    }
}
