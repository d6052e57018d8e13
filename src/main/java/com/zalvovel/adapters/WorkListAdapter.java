/*
 * Turns a list of patient display names into worklist rows. Each row shows the name, a circular
 * profile picture with a coloured ring, document and prescription counters, and action tiles that
 * open patient screens or pass the selection to the main activity. filteredData holds the names
 * currently shown, and ItemFilter rebuilds it from originalData. patientHashMap supplies the
 * Patient behind each name, and every lookup in getView and the click handlers expects the name to
 * be a key there. Action tiles carry their row's name as the view tag, so each listener resolves
 * the patient when clicked rather than from the position it was bound at.
 */
package com.zalvovel.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.Utils.Util;
import com.zalvovel.qural.DoctorViewPrescriptionActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.Patient;
import com.zalvovel.qural.R;
import com.zalvovel.qural.ShowPatient;
import com.zalvovel.qural.ShowPatientReportsActivity;
import com.zalvovel.vo.VO;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * List adapter that also exposes a name filter, so a search box can narrow the rows through
 * getFilter.
 */
public class WorkListAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    /**
     * Both lists start as fixed-size views over the array passed in; originalData stays that way
     * while filteredData is replaced by each filter pass.
     */
    private List<String> originalData, filteredData;
    /**
     * Keys must be the same strings as in detailsArray, because every row and click looks its
     * patient up by the displayed name.
     */
    private HashMap<String, Patient> patientHashMap;
    /**
     * Written by the view handlers from the parsed last name and shared by all rows, so a value
     * only holds meaning within the click that set it.
     */
    private int prescriptionCount = 0, docsCount = 0;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Colour resource ids, not colour values; transformImg resolves the chosen one through the
     * resources before drawing the ring.
     */
    private int[] colorsArray = {R.color.focused, R.color.light_orange, R.color.selected, R.color.toggle_unselected,
            R.color.app_new_darkblue, R.color.color_marron};
    private String TAG = WorkListAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * Split result of a patient's last name, shared by both view handlers and overwritten on every
     * such click.
     */
    private String[] separated;

    /**
     * The two size strings are only logged. mContext must be an Activity, because the view
     * handlers cast it to Activity to set the slide transition.
     */
    public WorkListAdapter(Context mcontext, String[] detailsArray, HashMap<String, Patient> hmapp, String docsSizeStr, String prescriptionSizeStr) {
        this.mContext = mcontext;
        mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.originalData = Arrays.asList(detailsArray);
        this.filteredData = Arrays.asList(detailsArray);
        this.patientHashMap = hmapp;
        if (docsSizeStr != null)
            Log.i(TAG, "documents_count = " + docsSizeStr);

        if (prescriptionSizeStr != null)
            Log.i(TAG, "prescription_count = " + prescriptionSizeStr);
    }

    @Override
    public int getCount() {
        // The row count follows filteredData, so after filtering only the matching names are
        // shown.
        return filteredData.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it refers to a different patient after the filter changes the
        // list.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row looks up its child views once and stores them in a Holder
        // tag, and a reused row reads the Holder back.
        Holder holder;
        if(convertView==null){
            // Inflated without a parent, which the suppressed lint warning refers to; the list
            // attaches the returned view itself.
            convertView=mInflater.inflate(R.layout.new_worklist_item, null);
            holder=new Holder();
            holder.label_name=convertView.findViewById(R.id.patientitem_name_id);
            holder.profileLayout = convertView.findViewById(R.id.profileView);
            holder.arrowImage=convertView.findViewById(R.id.patientitem_arrow);
            holder.horizontalView=convertView.findViewById(R.id.horizonatlView);
            holder.profileImage=convertView.findViewById(R.id.patient_profile_image);
            holder.writePrescriptionLayout=convertView.findViewById(R.id.worklist_write_prescription);
            holder.writeOrderLayout=convertView.findViewById(R.id.worklist_write_order);
            holder.pastLabLayout=convertView.findViewById(R.id.worklist_pastlab);
            holder.viewPrescriptionLayout=convertView.findViewById(R.id.worklist_view_prescription);
            holder.viewDocumentsLayout=convertView.findViewById(R.id.viewdocimg);
            holder.bookAppointmentImage=convertView.findViewById(R.id.worklist_book_appointment);
            holder.itemMainLayout=convertView.findViewById(R.id.work_list_item_mainlayout);
            // Every tile layout reuses the same child ids (img, txt_img_counter,
            // worklist_item_label_text), so each lookup is scoped to its own tile to reach that
            // tile's children.
            final LinearLayout writePrescription = holder.writePrescriptionLayout;
            holder.writePrescriptionIcon = writePrescription.findViewById(R.id.img);
            holder.writePrescriptionCounter = writePrescription.findViewById(R.id.txt_img_counter);
            // INVISIBLE rather than GONE keeps the counter's space, so tiles with and without
            // counters line up.
            holder.writePrescriptionCounter.setVisibility(View.INVISIBLE);
            holder.writePrescriptionIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_presc));
            holder.writePrescriptionLabel = writePrescription.findViewById(R.id.worklist_item_label_text);
            holder.writePrescriptionLabel.setText("Write \n Prescription");
            // ORing the underline flag into the existing paint flags keeps any flags the TextView
            // already has.
            holder.writePrescriptionLabel.setPaintFlags(holder.writePrescriptionLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            final LinearLayout viewDocuments = holder.viewDocumentsLayout;
            holder.documentsCounter = viewDocuments.findViewById(R.id.txt_img_counter);
            holder.documentsCounter.setText(patientHashMap.get(filteredData.get(position)).getDoc_report_count());
            holder.view_doc_img = viewDocuments.findViewById(R.id.img);
            holder.view_doc_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file));
            holder.view_doc_name = viewDocuments.findViewById(R.id.worklist_item_label_text);
            holder.view_doc_name.setText("View \n Documents");
            holder.view_doc_name.setPaintFlags(holder.view_doc_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            final LinearLayout viewPrescription = holder.viewPrescriptionLayout;
            holder.prescriptionCounter = viewPrescription.findViewById(R.id.txt_img_counter);
            holder.prescriptionCounter.setText(patientHashMap.get(filteredData.get(position)).getPrev_presc_count());
            holder.view_prescription_img = viewPrescription.findViewById(R.id.img);
            holder.view_prescription_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_presc));
            holder.view_prescription_name = viewPrescription.findViewById(R.id.worklist_item_label_text);
            holder.view_prescription_name.setText("Past \n Prescriptions");
            holder.view_prescription_name.setPaintFlags(holder.view_prescription_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            final LinearLayout writeOrderLayout = holder.writeOrderLayout;
            holder.writeOrderCounter = writeOrderLayout.findViewById(R.id.txt_img_counter);
            holder.writeOrderCounter.setVisibility(View.INVISIBLE);
            holder.view_lab_img = writeOrderLayout.findViewById(R.id.img);
            holder.view_lab_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lab));
            holder.lab_name = writeOrderLayout.findViewById(R.id.worklist_item_label_text);
            holder.lab_name.setText("Write \n Lab Order");
            holder.lab_name.setPaintFlags(holder.lab_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            final LinearLayout past_ordersLayout = holder.pastLabLayout;
            holder.pastLabCounter = past_ordersLayout.findViewById(R.id.txt_img_counter);
            holder.pastLabCounter.setVisibility(View.INVISIBLE);
            holder.past_lab_img = past_ordersLayout.findViewById(R.id.img);
            holder.past_lab_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lab));
            holder.past_order_name = past_ordersLayout.findViewById(R.id.worklist_item_label_text);
            holder.past_order_name.setText("Past \n Lab Orders");
            holder.past_order_name.setPaintFlags(holder.past_order_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder=(Holder)convertView.getTag();
        }
        // Everything below runs for both new and recycled rows, so each per-patient value must be
        // set here, or a recycled row would keep the previous patient's name, counters and
        // background.
        holder.label_name.setText(filteredData.get(position));
        holder.documentsCounter.setText(patientHashMap.get(filteredData.get(position)).getDoc_report_count());
        holder.prescriptionCounter.setText(patientHashMap.get(filteredData.get(position)).getPrev_presc_count());
        holder.profileImage.setVisibility(View.VISIBLE);
        // Users whose role code is not front office get the action tiles and the name tags;
        // front-office users get the scroll strip removed and the tiles hidden.
        if (!Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
            holder.horizontalView.setVisibility(View.VISIBLE);
            holder.writePrescriptionLayout.setVisibility(View.VISIBLE);
            holder.writeOrderLayout.setVisibility(View.VISIBLE);
            holder.pastLabLayout.setVisibility(View.VISIBLE);
            holder.viewPrescriptionLayout.setVisibility(View.VISIBLE);
            holder.viewDocumentsLayout.setVisibility(View.VISIBLE);
            // The tags are only set in this branch, where the tiles are visible, and every tile
            // listener reads its patient name from the tag.
            holder.writePrescriptionLayout.setTag(filteredData.get(position));
            holder.writeOrderLayout.setTag(filteredData.get(position));
            holder.pastLabLayout.setTag(filteredData.get(position));
            holder.viewPrescriptionLayout.setTag(filteredData.get(position));
            holder.viewDocumentsLayout.setTag(filteredData.get(position));
        } else {
            holder.horizontalView.setVisibility(View.GONE);
            holder.writePrescriptionLayout.setVisibility(View.INVISIBLE);
            holder.viewPrescriptionLayout.setVisibility(View.INVISIBLE);
            holder.writeOrderLayout.setVisibility(View.INVISIBLE);
            holder.pastLabLayout.setVisibility(View.INVISIBLE);
            holder.viewDocumentsLayout.setVisibility(View.INVISIBLE);
            holder.arrowImage.setVisibility(View.VISIBLE);
        }
        // A prescribed patient gets the worklist background and any other patient the plain one,
        // set on every bind because rows are reused.
        boolean prescriptionStatus = patientHashMap.get(filteredData.get(position)).isPrescribed();
        if (prescriptionStatus) {
            holder.itemMainLayout.setBackgroundResource(R.drawable.worklist_item_bg);
        } else {
            holder.itemMainLayout.setBackgroundResource(R.drawable.patient_item_bg);
        }

        // The lambda captures the name shown at bind time and looks the patient up when clicked.
        final String profileName = filteredData.get(position);
        // Tapping the profile area opens ShowPatient with the patient's details as intent extras,
        // looked up from the captured name.
        holder.profileLayout.setOnClickListener(v -> {
            final Intent ppdetailsadvanceIntent = new Intent(mContext, ShowPatient.class);
            ppdetailsadvanceIntent.putExtra("firstname", patientHashMap.get(profileName).getFirstName());
            ppdetailsadvanceIntent.putExtra("lastname", "");
            ppdetailsadvanceIntent.putExtra("profile_img", patientHashMap.get(profileName).getProfilePicUrl());
            ppdetailsadvanceIntent.putExtra("mobileno", patientHashMap.get(profileName).getmobileno());
            ppdetailsadvanceIntent.putExtra("age", patientHashMap.get(profileName).getagr());
            ppdetailsadvanceIntent.putExtra("sex", patientHashMap.get(profileName).getsex());
            ppdetailsadvanceIntent.putExtra("id", patientHashMap.get(profileName).getId());
            mContext.startActivity(ppdetailsadvanceIntent);
        });
        // Removing the URL from Picasso's cache and loading with NO_CACHE makes each bind fetch
        // the picture again instead of reusing a cached one. The placeholder and the error image
        // are the same drawable.
        Picasso.with(mContext).invalidate(patientHashMap.get(filteredData.get(position)).getProfilePicUrl());
        Picasso.with(mContext).load(patientHashMap.get(filteredData.get(position)).getProfilePicUrl()).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE)
                .transform(new Transformation() {
                    // The key stays the same whatever ring colour transform picks.
                    @Override
                    public String key() {
                        return "circle";
                    }

                    @Override
                    public Bitmap transform(Bitmap source) {
                        // The ring colour comes from any entry of colorsArray and can differ on
                        // each load.
                        Random random = new Random();
                        int r = random.nextInt(colorsArray.length);
                        return transformImg(source, colorsArray[r]);
                    }
                })
                .into(holder.profileImage);
        // Stores {name, mobile number, id} in the static VO.patientDetailsSelectedInWorkList
        // before calling selectItem, so the shared array already holds this patient when
        // MainActivity switches to the prescription screen.
        holder.writePrescriptionLayout.setOnClickListener(v -> {
            VO.patientDetailsSelectedInWorkList = new String[]{v.getTag().toString(), patientHashMap.get(v.getTag().toString()).getmobileno(), patientHashMap.get(v.getTag().toString()).getId()};
            MainActivity.instance.selectItem("WritePrescription", false, 100, "");
        });

        holder.viewPrescriptionLayout.setOnClickListener(v -> {
            // last name carries the counts as "<documents>_<prescriptions>"
            separated = patientHashMap.get(v.getTag().toString()).getLastName().split("_");
            // This handler needs at least two parts, the second one numeric. For example, "3_5"
            // splits into ["3", "5"] and gives prescriptionCount 5.
            Log.v(TAG, "separated = " + separated[0] + " " + separated[1]);
            prescriptionCount = Integer.parseInt(separated[1]);
            // Pre-approved users always get the information dialog, whatever the count.
            if (VO.userStatus.equalsIgnoreCase("PreApproved")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                pDialog.setTitleText("Once your registration is approved, when you click here you can see the patient’s past prescriptions.");
                pDialog.setConfirmText("OK");
                pDialog.setCustomImage(R.drawable.qural_preloader);
                pDialog.setConfirmClickListener(SweetAlertDialog::cancel);
                pDialog.show();
            } else {
                // A zero count only shows a warning. Otherwise DoctorViewPrescriptionActivity
                // opens with the mobile number and the patient ref id, not the id used by the
                // other tiles.
                if (prescriptionCount == 0) {
                    SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                    sDialog.setTitleText("Looks like the patient does not have any past prescriptions.");
                    sDialog.setConfirmText("OK");
                    sDialog.setConfirmClickListener(SweetAlertDialog::cancel);
                    sDialog.show();
                } else {
                    Intent intent = new Intent(mContext, DoctorViewPrescriptionActivity.class);
                    intent.putExtra("mobileno", patientHashMap.get(v.getTag().toString()).getmobileno());
                    intent.putExtra("id", patientHashMap.get(v.getTag().toString()).getPatientRefId());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }
            }
        });
        // Same parsing as the prescription handler, but it reads the first part: "3_5" gives
        // docsCount 3. Here the work is wrapped in a try, so a bad name or a missing patient only
        // prints a stack trace and the click does nothing visible.
        holder.viewDocumentsLayout.setOnClickListener(v -> {
            try {
                separated = patientHashMap.get(v.getTag().toString()).getLastName().split("_");
                Log.v(TAG, "separated = " + separated[0] + " " + separated[1]);
                docsCount = Integer.parseInt(separated[0]);
                if (VO.userStatus.equalsIgnoreCase("PreApproved")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    // The OK listener is empty, so pressing it only closes the dialog.
                    builder.setMessage("Once your registration is approved, when you click here you can see the patient’s medical documents.").setCancelable(true).setIcon(R.drawable.app_icon).setTitle("Clinova").setPositiveButton("OK", (dialog, id) -> {
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    if (docsCount == 0) {
                        // An error-type dialog is shown when the document count is zero, instead
                        // of opening the reports screen.
                        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Looks like the patient did not upload any documents or reports");
                        pDialog.setConfirmText("OK");
                        pDialog.setCustomImage(R.drawable.qural_preloader);
                        pDialog.setConfirmClickListener(SweetAlertDialog::cancel);
                        pDialog.show();
                    } else {
                        // ShowPatientReportsActivity gets the patient id, and the slide transition
                        // is set right after startActivity so it applies to that launch.
                        Intent intent = new Intent(mContext, ShowPatientReportsActivity.class);
                        intent.putExtra("id", patientHashMap.get(v.getTag().toString()).getId());
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        holder.writeOrderLayout.setOnClickListener(v -> {
            try {
                // The lab order selection has four entries, adding geUserID between the mobile
                // number and the id, unlike the three-entry array the prescription and past-order
                // tiles store.
                VO.patientDetailsSelectedInWorkList = new String[]{v.getTag().toString(), patientHashMap.get(v.getTag().toString()).getmobileno(), patientHashMap.get(v.getTag().toString()).geUserID(), patientHashMap.get(v.getTag().toString()).getId()};
                MainActivity.instance.selectItem("Writeorder", false, 100, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        holder.pastLabLayout.setOnClickListener(v -> {
            // Same three-entry {name, mobile number, id} selection as Write Prescription, followed
            // by a switch to the past orders screen.
            VO.patientDetailsSelectedInWorkList = new String[]{v.getTag().toString(), patientHashMap.get(v.getTag().toString()).getmobileno(), patientHashMap.get(v.getTag().toString()).getId()};
            MainActivity.instance.selectItem("PastOrders", false, 100, "");
        });
        return convertView;
    }

    /**
     * Crops the centre square of source, draws it as a filled circle and strokes a ring in the
     * given colour. For a 200x120 image, size is 120 and the crop starts at x=40, y=0.
     */
    public Bitmap transformImg(Bitmap source, int color) {
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // createBitmap can return the source itself when the crop covers the whole image, which is
        // why source is only recycled when a new bitmap came back; Picasso expects a
        // transformation to recycle a source it replaces.
        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        if (squaredBitmap != source) {
            source.recycle();
        }

        // The output uses the cropped bitmap's config and is transparent outside the circle drawn
        // next.
        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The ring is stroked on the circle's own edge, so half of the 10-pixel stroke falls
        // outside the bitmap. With size 120 and r = 60, about 5 visible pixels of ring remain
        // inside.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mContext.getResources().getColor(color));
        paint.setStrokeWidth(10);

        canvas.drawCircle(r, r, r, paint);

        // The cropped bitmap can be recycled now because the circle has already been drawn into
        // the new bitmap.
        squaredBitmap.recycle();
        return bitmap;
    }

    /**
     * Rebuilds the displayed name list by case-insensitive substring match against the full list.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased, so "an" matches "Anita" and "Ryan". An empty constraint
            // matches every name, because every string contains "".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<String> list = originalData;
            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<>(count);
            String filterableString;
            // Scanning originalData in order keeps matches in their original order and always
            // filters from the full list, never from the previous result.
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list is replaced first and notifyDataSetChanged then makes the list ask getCount
            // and getView again against the new names.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups; getView fills it
     * once per inflated row.
     */
    static class Holder {
        private TextView label_name;
        ImageView arrowImage;
        private HorizontalScrollView horizontalView;
        private TextView lab_name, past_order_name;
        private ImageView past_lab_img;
        private ImageView view_lab_img;
        private TextView view_doc_name, view_prescription_name;
        private ImageView view_doc_img, view_prescription_img;
        ImageView profileImage;
        LinearLayout writePrescriptionLayout, writeOrderLayout, pastLabLayout, viewPrescriptionLayout, profileLayout, viewDocumentsLayout, itemMainLayout;
        ImageView bookAppointmentImage;
        ImageView writePrescriptionIcon;
        TextView writePrescriptionCounter;
        TextView writePrescriptionLabel;
        TextView prescriptionCounter;
        TextView documentsCounter;
        TextView writeOrderCounter;
        TextView pastLabCounter;
    }
}
