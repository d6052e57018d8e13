/*
 * Shows a doctor's work list by mapping an array of patient id strings to rows of patient details
 * taken from a map keyed by those ids. The ListView asks getCount and getView for rows, and
 * getView fills a recycled or newly inflated row through a cached ViewHolder. getView also
 * attaches six click handlers, which either start activities or store the chosen patient in
 * VO.patientDetailsSelectedInWorkList before calling MainActivity.instance.selectItem. ItemFilter
 * keeps the id strings that contain the typed text, ignoring case, and swaps the visible list for
 * the matches. getCount, getItem and getView all read that visible list.
 */
package com.zalvovel.doctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvovel.Utils.Util;
import com.zalvovel.Utils.UtilityHelper;
import com.zalvovel.qural.DoctorViewPrescriptionActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.Patient;
import com.zalvovel.qural.R;
import com.zalvovel.qural.ShowPatient;
import com.zalvovel.qural.ShowPatientReportsActivity;
import com.zalvovel.vo.VO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DoctorWorkListAdapter extends BaseAdapter implements Filterable {
    /**
     * Holds the row's child views so a recycled row, found again through convertView's tag, skips
     * the findViewById lookups.
     */
    static class ViewHolder {
        int position;

        private LinearLayout pastLabOrderLL;
        private LinearLayout viewProfileLL;
        private LinearLayout viewDocsLL;
        private LinearLayout viewPrescriptionLL;
        private LinearLayout writeLabOrderLL;
        private LinearLayout writePrescriptionLL;
        private TextView patientNameTV;
        private TextView patientAgeAndGenderTV;
        private TextView pastLabOrderTitleTV;
        private TextView pastPrescriptionCountTV;
        private TextView viewDocsCountTV;
        private TextView viewDocsTitleTV;
        private TextView viewPrescriptionTitleTV;
        private TextView workListPatientAppTimeTV;
        private TextView writeLabOrderTitleTV;
        private TextView writePrescriptionTitleTV;
        private ImageView patientProfilePic;
    }

    /**
     * Start at zero and are overwritten by each click on the documents or prescriptions area, so
     * they hold the counts of the last patient clicked rather than of any one row.
     */
    private int documents_count, prescription_count;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Shared by both count handlers: the parts of the last clicked patient's last name after
     * splitting on "_".
     */
    private String[] separated;
    private HashMap<String, Patient> patientHashMap;
    /**
     * originalData is the list every filter run searches; filteredData is the currently visible
     * subset and the only list the adapter methods index into.
     */
    private List<String> filteredData, originalData;
    private ItemFilter mFilter = new ItemFilter();

    /**
     * The two count strings are only logged when non-null; the count fields are not set from them.
     */
    public DoctorWorkListAdapter(Context context, String[] patientsIDsList, HashMap<String, Patient> patientHashMap,
                                 String documents_count, String prescription_count) {

        String TAG = DoctorWorkListAdapter.class.getSimpleName();
        this.documents_count = 0;
        this.prescription_count = 0;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both lists start as fixed-size views of the same array, so before any filtering the
        // whole list is shown.
        originalData = Arrays.asList(patientsIDsList);
        filteredData = Arrays.asList(patientsIDsList);
        this.patientHashMap = patientHashMap;
        if (documents_count != null)
            Log.i(TAG, "documents_count = " + documents_count);
        if (prescription_count != null)
            Log.i(TAG, "prescription_count = " + prescription_count);
    }

    /*
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // After a filter run this is the number of matches, so the ListView shows only those rows.
        return filteredData.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /*
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    /*
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is just the position in the filtered list, so one patient can have different ids
        // before and after filtering.
        return position;
    }

    /*
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every id in filteredData must have an entry in patientHashMap, because patient is
        // dereferenced below without a null check.
        final Patient patient = patientHashMap.get(filteredData.get(position));
        final String TAG = filteredData.get(position);
        ViewHolder holder = new ViewHolder();
        // A new row is inflated only when the ListView has none to recycle; otherwise the holder
        // saved in the recycled view's tag is reused.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.doctor_worklist_item, null);
            holder.position = position;
            holder.viewProfileLL = (LinearLayout) convertView.findViewById(R.id.view_profile_LL);
            holder.patientNameTV = (TextView) convertView.findViewById(R.id.work_list_patient_name_TV);
            holder.patientAgeAndGenderTV = (TextView) convertView.findViewById(R.id.work_list_patient_age_n_gender_TV);
            holder.patientProfilePic = (ImageView) convertView.findViewById(R.id.work_list_patient_profile_IMV);
            holder.workListPatientAppTimeTV = (TextView) convertView.findViewById(R.id.work_list_patient_app_time_TV);
            holder.writePrescriptionLL = (LinearLayout) convertView.findViewById(R.id.write_prescription_LL);
            holder.viewPrescriptionLL = (LinearLayout) convertView.findViewById(R.id.view_prescription_LL);
            holder.writeLabOrderLL = (LinearLayout) convertView.findViewById(R.id.write_lab_order_LL);
            holder.pastLabOrderLL = (LinearLayout) convertView.findViewById(R.id.past_lab_order_LL);
            holder.viewDocsLL = (LinearLayout) convertView.findViewById(R.id.view_docs_LL);
            holder.writePrescriptionTitleTV = (TextView) convertView.findViewById(R.id.write_prescription_title_TV);
            holder.pastPrescriptionCountTV = (TextView) convertView.findViewById(R.id.past_prescription_count_TV);
            holder.viewPrescriptionTitleTV = (TextView) convertView.findViewById(R.id.past_prescription_title_TV);
            holder.writeLabOrderTitleTV = (TextView) convertView.findViewById(R.id.write_lab_order_title_TV);
            holder.pastLabOrderTitleTV = (TextView) convertView.findViewById(R.id.past_lab_order_title_TV);
            holder.viewDocsCountTV = (TextView) convertView.findViewById(R.id.view_docs_count_TV);
            holder.viewDocsTitleTV = (TextView) convertView.findViewById(R.id.view_docs_title_TV);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        // Each clickable area carries this row's patient id as its tag, and the listeners look the
        // patient up by that tag rather than by position.
        holder.patientNameTV.setTag(filteredData.get(position));
        holder.writePrescriptionLL.setTag(filteredData.get(position));
        holder.writeLabOrderLL.setTag(filteredData.get(position));
        holder.pastLabOrderLL.setTag(filteredData.get(position));
        holder.viewPrescriptionLL.setTag(filteredData.get(position));
        holder.viewDocsLL.setTag(filteredData.get(position));

        // For example, getagr returning "34" and getsex returning "M" shows "34/M".
        String ageAndGender = patient.getagr() + "/" + patient.getsex();
        holder.patientAgeAndGenderTV.setText(ageAndGender);
        holder.patientNameTV.setText(patient.getFirstName());
        holder.workListPatientAppTimeTV.setText("Appointment Time: " +
                UtilityHelper.getTimeInAmPmFormat(patient.getAppointmentTime()));
        holder.writePrescriptionTitleTV.setTypeface(Util.setRobotoRegularFont(mContext));
        holder.pastPrescriptionCountTV.setText(patient.getPrev_presc_count());
        holder.viewPrescriptionTitleTV.setTypeface(Util.setRobotoRegularFont(mContext));
        holder.writeLabOrderTitleTV.setTypeface(Util.setRobotoRegularFont(mContext));
        holder.pastLabOrderTitleTV.setTypeface(Util.setRobotoRegularFont(mContext));
        holder.viewDocsCountTV.setText(patient.getDoc_report_count());
        holder.viewDocsTitleTV.setTypeface(Util.setRobotoRegularFont(mContext));

        holder.viewProfileLL.setOnClickListener(view -> {
            final Intent intent = new Intent(mContext, ShowPatient.class);
            intent.putExtra("firstname", patient.getFirstName());
            intent.putExtra("lastname", "");
            intent.putExtra("profile_img", patient.getProfilePicUrl());
            intent.putExtra("mobileno", patient.getmobileno());
            intent.putExtra("age", patient.getagr());
            intent.putExtra("sex", patient.getsex());
            intent.putExtra("id", patient.getId());
            mContext.startActivity(intent);
        });

        // Loads the picture only for a non-empty URL that is not the text "null", cropped to a 105
        // by 105 circle.
        if (patient.getProfilePicUrl() != null && !patient.getProfilePicUrl().isEmpty() &&
                !patient.getProfilePicUrl().equalsIgnoreCase("null")) {
            Glide.with(mContext).load(patient.getProfilePicUrl()).apply(RequestOptions.circleCropTransform().override(105, 105)).into(holder.patientProfilePic);

        } else {
            // Clearing matters for recycled rows, which would otherwise keep showing the previous
            // patient's picture.
            Glide.with(mContext).clear(holder.patientProfilePic);
        }

        // Stores the patient id tag, mobile number and getId value for the prescription screen,
        // then switches screens through the main activity with this appointment's id.
        holder.writePrescriptionLL.setOnClickListener(v -> {
            VO.patientDetailsSelectedInWorkList = new String[]{v.getTag().toString(),
                    patientHashMap.get(v.getTag().toString()).getmobileno(), patientHashMap.get(v.getTag().toString()).getId()};
            MainActivity.instance.selectItem("WritePrescription",
                    false, 100, patient.getAppointmentID());
        });

        holder.viewPrescriptionLL.setOnClickListener(v -> {
            // The last name must look like "<documents>_<prescriptions>": for "3_5", separated[1]
            // is "5", so prescription_count becomes 5. There is no try block here, so a name
            // without "_" or with a non-numeric part throws from the click.
            separated = patientHashMap.get(v.getTag().toString()).getLastName().split("_");
            Log.v(TAG, "separated = " + separated[0] + " " + separated[1]);
            prescription_count = Integer.parseInt(separated[1]);
            // The approval check comes before the count check, so a PreApproved user sees the
            // registration notice even when prescriptions exist.
            if (VO.userStatus.equalsIgnoreCase("PreApproved")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                pDialog.setTitleText("Once your registration is approved, when you click here you can see the patient’s past prescriptions.");
                pDialog.setConfirmText("OK");
                pDialog.setCustomImage(R.drawable.qural_preloader);
                pDialog.setConfirmClickListener(SweetAlertDialog::cancel);
                pDialog.show();
            } else if (prescription_count == 0) {
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Looks like the patient does not have any past prescriptions.");
                pDialog.setConfirmText("OK");
                pDialog.setConfirmClickListener(SweetAlertDialog::cancel);
                pDialog.show();
            } else {
                // The cast to Activity for the slide animation requires the adapter's context to
                // be an Activity.
                Intent intent = new Intent(mContext, DoctorViewPrescriptionActivity.class);
                intent.putExtra("mobileno", patientHashMap.get(v.getTag().toString()).getmobileno());
                intent.putExtra("id", patientHashMap.get(v.getTag().toString()).getPatientRefId());
                intent.putExtra("patientID", patient.getId());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });

        holder.viewDocsLL.setOnClickListener(v -> {
            try {
                // Uses the first part of the same "<documents>_<prescriptions>" last name: for
                // "3_5", documents_count becomes 3. separated[1] is still read in the log line, so
                // both parts must be present.
                separated = patientHashMap.get(v.getTag().toString()).getLastName().split("_");
                Log.v(TAG, "separated = " + separated[0] + " " + separated[1]);
                documents_count = Integer.parseInt(separated[0]);
                // As with prescriptions, a PreApproved user gets the notice before the count is
                // checked, here as a plain AlertDialog whose OK button only dismisses it.
                if (VO.userStatus.equalsIgnoreCase("PreApproved")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setMessage("Once your registration is approved, when you click here you can see the patient’s medical documents.")
                            .setCancelable(true)
                            .setIcon(R.drawable.app_icon)
                            .setTitle("Qural")
                            .setPositiveButton("OK", (dialog, which) -> {
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else if (documents_count == 0) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Looks like the patient did not upload any documents or reports");
                    pDialog.setConfirmText("OK");
                    pDialog.setCustomImage(R.drawable.qural_preloader);
                    pDialog.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.cancel());
                    pDialog.show();
                } else {
                    Intent intent = new Intent(mContext, ShowPatientReportsActivity.class);
                    intent.putExtra("id", patientHashMap.get(v.getTag().toString()).getId());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }
            } catch (Exception e) {
                // An index or number-format failure from the split and parse ends up here, so the
                // click then shows nothing.
                e.printStackTrace();
            }
        });

        holder.writeLabOrderLL.setOnClickListener(v -> {
            try {
                // The lab order screen receives four values, including the geUserID value, unlike
                // the three stored by the prescription and past order handlers.
                VO.patientDetailsSelectedInWorkList = new String[]{v.getTag().toString(),
                        patientHashMap.get(v.getTag().toString()).getmobileno(),
                        patientHashMap.get(v.getTag().toString()).geUserID(),
                        patientHashMap.get(v.getTag().toString()).getId()};
                MainActivity.instance.selectItem("Writeorder",
                        false, 100, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        holder.pastLabOrderLL.setOnClickListener(v -> {
            // Stores the same three values as the write prescription handler, but passes an empty
            // appointment id.
            VO.patientDetailsSelectedInWorkList = new String[]{v.getTag().toString(),
                    patientHashMap.get(v.getTag().toString()).getmobileno(), patientHashMap.get(v.getTag().toString()).getId()};
            MainActivity.instance.selectItem("PastOrders",
                    false, 100, "");
        });

        // Records the position last bound to this holder, whether the row was just inflated or
        // recycled.
        holder.position = position;
        return convertView;
    }

    // Filter Class
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must be non-null. Matching is a case-insensitive substring test on
            // the id strings, and an empty constraint keeps every id because every string contains
            // "".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Always searches the full original list, so narrowing and then widening the query
            // brings back rows removed by an earlier run.
            final List<String> list = originalData;
            int count = list.size();
            // Sized to the full list because at most every id can match; the order of originalData
            // is kept.
            final ArrayList<String> nlist = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                String filterableString = list.get(i);
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList; the new list
            // replaces the visible one and the notify call makes the ListView re-query getCount
            // and getView.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }
}
