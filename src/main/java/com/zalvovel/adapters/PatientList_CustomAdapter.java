/*
 * Shows a searchable list of patient names and acts on the tapped patient. Each displayed name is
 * looked up in namePosition to get an index into the patient array, which supplies the mobile
 * number, age, sex and profile picture. The from_status mode decides what a row shows and what
 * tapping it does. The row buttons open a details dialog, a relative form (addPatient then
 * addPatientRelative) or an add-as-patient request (addAsPatient). Both requests register a
 * response handler in VO.getPostJsonmap under the same string-resource key they pass to
 * HttpPostConnection. Front-office users first pick a doctor through getDoctorsForFrontOffice,
 * which stores doctorSelectedId for those requests.
 */
package com.zalvovel.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.activities.DoctorSearchPatientsActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.Patient;
import com.zalvovel.qural.Patient_ListFragment;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientList_CustomAdapter extends BaseAdapter implements Filterable {

    /**
     * Colour resource ids for the ring drawn around each profile picture; the Picasso
     * transformation picks one at random each time it runs.
     */
    private int[] colorsArray = {R.color.focused, R.color.light_orange, R.color.selected, R.color.toggle_unselected,
            R.color.app_new_darkblue, R.color.color_marron};
    /**
     * originalData keeps every name given to the constructor, and filteredData is the subset now
     * shown. getCount, getItem and getView all read filteredData, and ItemFilter replaces it.
     */
    private List<String> filteredData, originalData;
    /**
     * Maps a displayed name to its index in patient. A map holds one value per key, so two
     * patients with the same name resolve to the same index.
     */
    private HashMap<String, Integer> namePosition;
    private Context mContext;
    private ItemFilter mFilter = new ItemFilter();
    private LayoutInflater inflater;
    /**
     * dialog is reassigned by the details button and by addPatient. addPatientRelative reads the
     * gender radio button through it, so it must still hold the relative form at that point.
     */
    private Dialog dialog, dialogChooseDoctor;
    /**
     * Filled by addPatient in the order first name, last name, relation, age, and read by
     * addPatientRelative by those indices.
     */
    private EditText[] addPatients;
    private Patient[] patient;
    private int from_status;
    /**
     * Set from VO.doctorIds_map when a front-office user picks a doctor; it stays 0 until a doctor
     * is picked.
     */
    private int doctorSelectedId;
    /**
     * Assigned only for the front-office role in addPatient.
     */
    private Button chooseDoctor;
    private RadioGroup gender;

    /**
     * Both lists are fixed-size views of names created with Arrays.asList. Every name must be a
     * key in namePosition; otherwise getView unboxes a null index and throws.
     */
    public PatientList_CustomAdapter(Context mContext, String[] names, HashMap<String, Integer> namePosition,
                                     Patient[] patient, int from_status) {
        this.mContext = mContext;
        this.namePosition = namePosition;
        this.patient = patient;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.originalData = Arrays.asList(names);
        this.filteredData = Arrays.asList(names);
        this.from_status = from_status;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so the same patient gets a different id
        // after filtering.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    class Holder {
        private TextView name, number, gender, age;
        private LinearLayout patient_item;
        private ImageView profilePic;
        private Button mypatientlist_view, add_relative, add_as_patient;
        private ImageView writepresc;

    }

    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public View getView(final int i, View view, ViewGroup parent) {
        // This new holder is replaced by the stored tag whenever a recycled row is passed in.
        Holder holder = new Holder();
        // Role and mode visibility rules are applied only when a row is inflated. They depend
        // only on from_status and the user role, so recycled rows keep them.
        if (view == null) {
            view = inflater.inflate(R.layout.mypatient_list_customadapter,
                    null);

            holder.name = (TextView) view.findViewById(R.id.mypatient_name);
            holder.number = (TextView) view
                    .findViewById(R.id.mypatient_number);
            holder.gender = (TextView) view.findViewById(R.id.mypatient_gender);
            holder.age = (TextView) view.findViewById(R.id.mypatient_age);
            holder.patient_item = (LinearLayout) view
                    .findViewById(R.id.patient_item_layout);
            holder.mypatientlist_view = (Button) view
                    .findViewById(R.id.mypatientlist_view);

            holder.add_relative = (Button) view.findViewById(R.id.addrelative);
            holder.add_relative.setVisibility(View.GONE);
            holder.add_as_patient = (Button) view.findViewById(R.id.add_as_patient);
            holder.add_as_patient.setVisibility(View.GONE);

            holder.writepresc = (ImageView) view.findViewById(R.id.new111);

            // The write-prescription icon appears only when the logged-in role is Doctor and the
            // list is in mode 1.
            if (Util._db.getAppUser().RoleCode.equalsIgnoreCase("Doctor") && from_status == 1) {
                holder.writepresc.setVisibility(View.VISIBLE);
            } else {
                holder.writepresc.setVisibility(View.GONE);
            }

            holder.profilePic = (ImageView) view.findViewById(R.id.mypatient_profile_image);
            view.setTag(holder);

            // Mode 4 hides age and gender for good on the inflated row.
            if (from_status == 4) {
                holder.age.setVisibility(View.GONE);
                holder.gender.setVisibility(View.GONE);
            }

        } else {

            holder = (Holder) view.getTag();
            // Mode 2 taps can show these buttons for one patient, so a recycled row hides them
            // again before it is bound to another name.
            holder.add_relative.setVisibility(View.GONE);
            holder.add_as_patient.setVisibility(View.GONE);
        }

        holder.name.setText(filteredData.get(i));

        holder.number.setText(patient[namePosition.get(filteredData.get(i))]
                .getmobileno());

        // The number is set but never shown; the details dialog reads it from the patient array
        // instead.
        holder.number.setVisibility(View.GONE);

        // Each button is tagged with its row's name so its click handler can find the patient
        // through namePosition, whatever position the row is later reused for.
        holder.mypatientlist_view.setTag(filteredData.get(i));
        holder.add_relative.setTag(filteredData.get(i));
        holder.add_as_patient.setTag(filteredData.get(i));

        // The cached entry is invalidated and the load skips the memory cache, so the picture is
        // fetched again on every bind.
        Picasso.with(mContext).invalidate(patient[namePosition.get(filteredData.get(i))].getProfilePicUrl());
        Picasso.with(mContext).load(patient[namePosition.get(filteredData.get(i))].getProfilePicUrl()).
                placeholder(R.drawable.profile_image).error(R.drawable.profile_image).
                memoryPolicy(MemoryPolicy.NO_CACHE).transform(new Transformation() {

            @Override
            public String key() {
                // Picasso uses this key to tell transformations apart; it stays the same even
                // though the ring colour differs between runs.
                return "circle";
            }

            @Override
            public Bitmap transform(Bitmap source) {
                Random r = new Random();
                // Picks an index from 0 to 5, one for each entry in colorsArray.
                int number = r.nextInt(colorsArray.length);

                return transformImg(source, colorsArray[number]);

            }

        }).into(holder.profilePic);

        // In modes 1 and 2, an age stored as the text "null" shows "N/A"; otherwise, for example,
        // "34" shows "34 Yrs".
        if (from_status == 2 || from_status == 1) {
            if (patient[namePosition.get(filteredData.get(i))].getagr().equalsIgnoreCase("null")) {
                holder.age.setText("N/A");
            } else {
                holder.age.setText(patient[namePosition.get(filteredData.get(i))].getagr() + " Yrs");
            }
            holder.gender.setText(patient[namePosition.get(filteredData.get(i))]
                    .getsex());
        }
        if (from_status == 1) {
            holder.gender.setText(patient[namePosition.get(filteredData.get(i))]
                    .getsex());
        }

        holder.patient_item.setOnClickListener(view12 -> {
            Log.v("TAG", "PATIENT ITEM CLICKED at " + from_status);
            LinearLayout pt_item = (LinearLayout) view12;

            if (from_status == 1) {
                // Resolves the patient from the name shown in the tapped row and passes first
                // name, mobile number and id to the dialog in DoctorSearchPatientsActivity.
                int pos = namePosition.get(((TextView) pt_item
                        .findViewById(R.id.mypatient_name)).getText()
                        .toString());
                DoctorSearchPatientsActivity.patientdialog_instance.setresult(patient[pos].getFirstName(), ""
                        , patient[pos].getmobileno(), patient[pos].getId());
            } else if (from_status == 2) {
                // Works as a toggle: if the add buttons are showing, a tap hides both; otherwise a
                // tap shows them.
                if (pt_item.findViewById(R.id.add_as_patient)
                        .getVisibility() == View.VISIBLE) {
                    pt_item.findViewById(R.id.addrelative).setVisibility(
                            View.GONE);
                    pt_item.findViewById(R.id.add_as_patient)
                            .setVisibility(View.GONE);
                } else {
                    // A patient whose ref id is "-1" gets only the add-as-patient button; any
                    // other patient gets both buttons.
                    if (patient[namePosition.get(filteredData.get(i))]
                            .getPatientRefId().equals("-1")) {

                        /** Hide AddRelative Button **/
                        pt_item.findViewById(R.id.addrelative)
                                .setVisibility(View.GONE);
                        pt_item.findViewById(R.id.add_as_patient)
                                .setVisibility(View.VISIBLE);

                    } else {
                        pt_item.findViewById(R.id.addrelative)
                                .setVisibility(View.VISIBLE);
                        pt_item.findViewById(R.id.add_as_patient)
                                .setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // Adds the patient with the logged-in user's id parsed as the doctor id; a parse failure
        // is caught and only logged.
        holder.writepresc.setOnClickListener(view1 -> {
            Log.v("TAG", "ON CLICK");
            try {
                addAsPatient(namePosition.get(filteredData.get(i)),
                        Integer.parseInt(Util._db.getAppUser().QuralUserID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        holder.mypatientlist_view.setOnClickListener(view13 -> {
            dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.patient_details_dialog);
            dialog.setTitle("Patient Details");
            // The row name stored in the button tag gives the index into patient.
            int pos = namePosition.get(view13.getTag().toString());
            ((EditText) dialog.findViewById(R.id.patient_details_name))
                    .setText(patient[pos].getFirstName());
            ((EditText) dialog.findViewById(R.id.patient_details_mobileno))
                    .setText(patient[pos].getmobileno());
            ((EditText) dialog.findViewById(R.id.patient_details_age))
                    .setText(patient[pos].getagr());
            ((EditText) dialog.findViewById(R.id.patient_details_gender))
                    .setText(patient[pos].getsex());
            dialog.findViewById(R.id.patient_details_ok)
                    .setOnClickListener(view14 -> dialog.cancel());
            dialog.show();

        });

        holder.add_relative.setOnClickListener(view15 -> {

            int position = namePosition.get(view15.getTag().toString());

            addPatient(position);

        });

        holder.add_as_patient.setOnClickListener(view16 -> {
            // Front-office users pass doctorSelectedId. addAsPatient sends frontOfficeId in that
            // case and does not put the doctor id in the request.
            addAsPatient(namePosition.get(view16.getTag().toString()),
                    Util._db.getAppUser().RoleCode.equals(VO.frontoffice) ? doctorSelectedId : Integer.parseInt(Util._db.getAppUser().QuralUserID));
        });
        return view;
    }

    /**
     * Crops the centre square of source and draws it as a circle with a 10-pixel ring in the given
     * colour resource. For a 200x100 source, size is 100 and the crop starts at x 50, y 0. The
     * stroke is centred on the circle's edge, so about half of its width falls outside the bitmap.
     */
    public Bitmap transformImg(Bitmap source, int color) {
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers the whole bitmap. In that
        // case the source is not recycled here but as squaredBitmap after drawing.
        if (squaredBitmap != source) {
            source.recycle();
        }

        // The result takes the cropped bitmap's config; the shader at the next steps paints its
        // pixels inside the filled circle.
        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);

        // color is a resource id, so it is turned into a colour value here.
        paint.setColor(mContext.getResources().getColor(color));
        paint.setStrokeWidth(10);

        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();
        return bitmap;
    }

    /**
     * Matches names case-insensitively by substring against the full originalData, so each new
     * query starts from every name again.
     */
    class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // An empty constraint keeps every name, because any string contains the empty string.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<String> list = originalData;

            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<>(count);

            String filterableString;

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

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces the shown list with the matches and redraws the rows; namePosition is
            // unchanged, so lookups by name still work.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }


    /**
     * Builds the relative form in dialog for the patient at patientIndex. It hides the phone
     * section and gender label and shows the relation field, so the new relative shares the
     * patient's mobile number.
     */
    private void addPatient(final int patientIndex) {
        dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.addpatient_layout);
        dialog.setTitle("Add a Relative");
        dialog.show();

        dialog.findViewById(R.id.layout_phone_id).setVisibility(View.GONE);
        dialog.findViewById(R.id.addpatient_button_layout).setVisibility(
                View.VISIBLE);
        dialog.findViewById(R.id.gender_txt).setVisibility(View.GONE);

        addPatients = new EditText[4];

        addPatients[0] = (EditText) dialog.findViewById(R.id.add_patient_name);
        addPatients[1] = (EditText) dialog
                .findViewById(R.id.add_patient_lastname);
        addPatients[2] = (EditText) dialog
                .findViewById(R.id.add_patient_relation);
        addPatients[2].setVisibility(View.VISIBLE);
        addPatients[3] = (EditText) dialog.findViewById(R.id.add_patient_age);

        gender = (RadioGroup) dialog.findViewById(R.id.add_patient_rg);

        Button add = (Button) dialog.findViewById(R.id.add_patient_btn);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_patient_btn);

        if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
            chooseDoctor = (Button) dialog.findViewById(R.id.spinner_choosedoctor);
            chooseDoctor.setVisibility(View.VISIBLE);
            // Mode 1 of the doctor picker writes the chosen name onto this button instead of
            // sending a request.
            chooseDoctor.setOnClickListener(view -> getDoctorsForFrontOffice(1, 0));
        }

        add.setOnClickListener(new View.OnClickListener() {
            int count;

            @Override
            public void onClick(View view) {
                // count is reset on every click. All four fields must be non-empty after trimming,
                // and each empty field gets an error built from its hint.
                count = 0;

                for (EditText field : addPatients) {
                    if (field.getText().toString().trim().length() <= 0) {
                        field.setError(field.getHint() + " cannot be empty");
                    } else {
                        count++;
                    }
                }
                if (count == 4) {
                    if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                        // A non-empty button label is taken to mean a doctor has been chosen.
                        if (chooseDoctor.getText().toString().length() > 0) {
                            // The dialog is cancelled before the request is built, but its views
                            // still exist, so addPatientRelative can still read the fields and
                            // radio group.
                            dialog.cancel();
                            addPatientRelative(doctorSelectedId, patientIndex);
                        } else {
                            Toast.makeText(mContext, "Choose Doctor", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialog.cancel();
                        addPatientRelative(Integer.parseInt(Util._db.getAppUser().QuralUserID), patientIndex);
                    }
                }
            }
        });
        cancel.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Relative patient registration
     ***********************************/

    private void addPatientRelative(final int doctorId, int patientIndex) {
        try {

            final JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("firstName", addPatients[0].getText().toString()
                        .trim());
                jsonParams.put("lastName", addPatients[1].getText().toString()
                        .trim());
                jsonParams
                        .put("age", addPatients[3].getText().toString().trim());
                jsonParams.put("sex", Integer.parseInt(dialog
                        .findViewById(gender.getCheckedRadioButtonId()).getTag()
                        .toString()));

                jsonParams.put("doctorId", doctorId);
                jsonParams.put("relationId",
                        Integer.parseInt(patient[patientIndex].getId()));
                jsonParams.put("relation", addPatients[2].getText().toString()
                        .trim());
                jsonParams.put("mobileNumber", patient[patientIndex]
                        .getmobileno());

                // The handler is registered before the post is sent. It shows the server message,
                // refreshes Patient_ListFragment for front-office users, and closes the activity
                // only when the message exactly equals the success text.
                VO.getPostJsonmap.put(mContext.getString(R.string.addpatient_as_relative),
                        response -> {
                            try {
                                Toast.makeText(mContext.getApplicationContext(),
                                        response.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                                if (!Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                                    if (response.getString("message").equals("Patient registration successful . "))
                                        ((Activity) mContext).finish();
                                } else {
                                    Patient_ListFragment.patientList_instance.getPateientLists(-1);
                                    if (response.getString("message").equals("Patient registration successful . "))
                                        ((Activity) mContext).finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        });
                new HttpPostConnection().getPostResponse_WithAsyn(
                        (Activity) mContext, URLS.ADD_PATIENTS_RELATIVE,
                        jsonParams, mContext.getString(R.string.addpatient_as_relative));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an existing patient by id with relationId set to JSON null. Front-office users
     * post frontOfficeId to the front-office URL, and everyone else posts doctorId to the
     * my-patient URL.
     */
    private void addAsPatient(final int patientIndex, int doctorId) {

        try {

            final JSONObject requestJson = new JSONObject();
            requestJson.put("id", patient[patientIndex].getId());
            requestJson.put("relationId", JSONObject.NULL);

            HttpPostConnection postConn = new HttpPostConnection();
            if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                requestJson.put("frontOfficeId", Util._db.getAppUser().QuralUserID);
                postConn.getPostResponse_WithAsyn((Activity) mContext, URLS.ASSIGN_PATIENT_FOR_FRONTOFFICE, requestJson,
                        mContext.getString(R.string.addpatient_as_my_patient));
            } else {
                requestJson.put("doctorId", doctorId);
                postConn.getPostResponse_WithAsyn((Activity) mContext, URLS.ADD_PATIENTS_AS_MYPATIENT, requestJson,
                        mContext.getString(R.string.addpatient_as_my_patient));
            }

            // The handler is keyed by the same string resource passed to the post above, so the
            // response is routed to it.
            VO.getPostJsonmap.put(mContext.getString(R.string.addpatient_as_my_patient),
                    response -> {

                        try {

                            SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            pDialog.setTitle(response.getString("message"));
                            pDialog.setConfirmText("OK");
                            pDialog.setCustomImage(R.drawable.qural_preloader);
                            pDialog.setCancelable(false);
                            // Confirming closes the current activity; for users other than front
                            // office it also switches MainActivity to the Dashboard.
                            pDialog.setConfirmClickListener(sDialog -> {
                                sDialog.cancel();
                                if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                                    ((Activity) mContext).finish();
                                } else {
                                    try {
                                        ((Activity) mContext).finish();
                                        MainActivity.instance.selectItem("Dashboard", false, 1, VO.DOCTOR_APPOINTMENTS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            pDialog.show();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows VO.doctorName in a dialog. With mode 1, a pick only labels chooseDoctor; any other
     * mode calls addAsPatient for index right away. The shown code calls it only with mode 1.
     */
    private void getDoctorsForFrontOffice(int from_mypatient_or_add, int index) {
        dialogChooseDoctor = new Dialog(mContext);
        dialogChooseDoctor.setContentView(R.layout.dialog_layout);
        final ListView doctorList = (ListView) dialogChooseDoctor.findViewById(R.id.dialog_listId);
        final ArrayAdapter<String> sch_adapter = new ArrayAdapter<>(mContext, R.layout.layout_list_custom, VO.doctorName);
        dialogChooseDoctor.setTitle("Choose Doctor");
        doctorList.setAdapter(sch_adapter);
        doctorList.setOnItemClickListener((parent, view, position, id) -> {
            // getItem reads the adapter's filtered list, so the name looked up in the map matches
            // the row that was tapped.
            doctorSelectedId = VO.doctorIds_map.get(sch_adapter.getItem(position));
            if (from_mypatient_or_add == 1)
                chooseDoctor.setText(sch_adapter.getItem(position));
            else
                addAsPatient(index, doctorSelectedId);
            dialogChooseDoctor.cancel();
        });

        final EditText txtFilter = (EditText) dialogChooseDoctor.findViewById(R.id.dialog_edittext);
        // The search box is hidden when fewer than 7 doctors are listed.
        if (sch_adapter.getCount() < 7)
            txtFilter.setVisibility(View.GONE);
        txtFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("editText", "afterTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
                Log.e("editText", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Refilters the doctor list on each text change.
                sch_adapter.getFilter().filter(text);
            }
        });

        dialogChooseDoctor.show();
    }

}
