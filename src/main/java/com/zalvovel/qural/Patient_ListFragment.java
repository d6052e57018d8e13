/*
 * Shows the signed-in user's patients as a name-sorted, searchable list fetched from the server,
 * and opens a detail screen when a row is tapped. Each request is sent through HttpPostConnection
 * with a string-resource key, and the callback for the response is first stored in
 * VO.getPostJsonmap under that same key. The callback hands the JSON to updateList or
 * updateHistory, which rebuild the shared patient array, name_position and the adapter. Fragment
 * arguments choose the mode: with arguments it shows today's work list, where front office picks a
 * doctor first; without them it shows the full list, requested again on every resume. The search
 * box filters whichever adapter isWorkList selects, and a global layout listener reacts to the
 * soft keyboard.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.PatientListAdapter;
import com.zalvovel.adapters.WorkListAdapter;
import com.zalvovel.doctor.activities.QrCodeScannerActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Patient_ListFragment extends Fragment {
    private String TAG = Patient_ListFragment.class.getSimpleName();
    private ListView patientList;
    /**
     * Set only from the "from" argument; the value 2 switches the keyboard layout weights and is
     * forwarded to ShowPatient.
     */
    private int from;
    private HttpPostConnection post_connection;
    private Dialog addPatientDialog;
    /**
     * Holds parsed rows in server order, while the adapters show names sorted alphabetically, so
     * row clicks go through name_position to find the matching index here.
     */
    private Patient[] patient;
    private RelativeLayout initial_loader;
    private WorkListAdapter workListAdapter;
    /**
     * Chooses which adapter the search box filters; it is true whenever the fragment was created
     * with arguments.
     */
    private boolean isWorkList;
    private AppCompatDialog dialogChooseDoctor;
    private View view;
    private RelativeLayout mainLayout;
    private LinearLayout searchViewLinearLayout;
    private PatientListAdapter adapter;
    /**
     * Static handle to the fragment, set in onCreateView so code elsewhere can reach the live
     * instance.
     */
    public static Patient_ListFragment patientList_instance;
    /**
     * Maps a first name to its index in patient; with duplicate first names the later row's index
     * wins, so every row with that name opens the same patient.
     */
    private HashMap<String, Integer> name_position;
    /**
     * Filled when a doctor is picked in the chooser dialog, by looking up the chosen name in
     * VO.doctorIds_map.
     */
    public int doctorSelectedId;
    private EditText searchText;
    private LinearLayout whiteLay;
    /**
     * Kept in a field so onDestroyView can remove the exact same listener object it registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keypadListener;

    public Patient_ListFragment() {
    }

    /**
     * Builds a dialog listing VO.doctorName; the position argument decides the follow-up after a
     * pick: 1 loads all patients through getPateientLists(-1), 2 loads today's history for the
     * picked doctor, and any other value only closes the dialog.
     */
    private void getPatientListForFrontOffice(int position) {
        dialogChooseDoctor = new AppCompatDialog(getActivity());
        dialogChooseDoctor.setContentView(R.layout.dialog_layout);
        ListView mListView = (ListView) dialogChooseDoctor.findViewById(R.id.dialog_listId);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.layout_list_custom, VO.doctorName);
        dialogChooseDoctor.setTitle("Choose Doctor");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, view, position1, id) -> {
            // Reads the name from the adapter rather than VO.doctorName[position1], because after
            // filtering the visible positions no longer match the array indexes; a name missing
            // from the map unboxes null and throws.
            doctorSelectedId = VO.doctorIds_map.get(adapter.getItem(position1));

            // ------ CallBack For Selection -------------
            if (position == 1) {

                getPateientLists(-1); // For Front Office getting All Patient List
            } else if (position == 2) {
                getTodayHistory("" + doctorSelectedId);
            }

            dialogChooseDoctor.cancel();

        }); // End of CallBack For Selection

        EditText editTextFilter = (EditText) dialogChooseDoctor.findViewById(R.id.dialog_edittext);

        // Checking is Adapter Item Count less than 7 then disable Search
        if (adapter.getCount() < 7) {
            editTextFilter.setVisibility(View.GONE);
        }

        // Adding TextWatcher to Edit text for Filter
        editTextFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // ArrayAdapter's filter runs asynchronously and publishes the narrowed list to
                // this same adapter, so getItem in the click handler sees filtered positions.
                adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i(TAG, "edittext = beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "edittext = afterTextChanged");
            }
        });

        dialogChooseDoctor.show();

    } // End of getPatientListForFrontOffice()

    private void getTodayHistory(String id) {
        try {
            // The callback must be stored under this key before the request starts, because the
            // response is delivered by looking up the key passed as the last argument below.
            VO.getPostJsonmap.put(getString(R.string.doctortodayhistory), result -> updateHistory(result));
            JSONObject jsonobj_1 = new JSONObject();
            jsonobj_1.put("doctorId", id);
            // Uses a fresh HttpPostConnection instead of post_connection, so it works even if
            // onCreateView has not yet set that field; failures are only printed, with no message
            // to the user.
            new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.TODAY_DOCTOR_PATIENTS, jsonobj_1, getString(R.string.doctortodayhistory));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers manual entry or QR scanning; manual entry sends front-office users to
     * AddPatientSearchAll and everyone else to AddPatient with callFrom 1.
     */
    private void showDialogForAddPatientChoice() {
        addPatientDialog = new Dialog(getActivity());
        addPatientDialog.setContentView(R.layout.layout_dialog_qr_manual);
        addPatientDialog.findViewById(R.id.addpatient_dialog_maualentry).setOnClickListener(view -> {
            if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                startActivity(new Intent(getActivity().getApplicationContext(), AddPatientSearchAll.class));
            } else {
                startActivity(new Intent(getActivity().getApplicationContext(), AddPatient.class).putExtra("callFrom", 1));
            }
            addPatientDialog.cancel();
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        });
        addPatientDialog.findViewById(R.id.addpatient_dialog_qr).setOnClickListener(view -> {
            Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_qrcode));
            Intent qr_scanIntent = new Intent(getActivity(), QrCodeScannerActivity.class);
            // Started through the activity with request code 121, so the platform delivers the
            // scan result to the hosting activity's onActivityResult with that code.
            getActivity().startActivityForResult(qr_scanIntent, 121);
            addPatientDialog.cancel();
        });
        addPatientDialog.findViewById(R.id.addpatient_dialog_cancel).setOnClickListener(view -> addPatientDialog.cancel());
        addPatientDialog.show();

    }

    /**
     * Parses a work-list response into patient, name_position and a name-to-Patient map, then
     * shows the names through a WorkListAdapter.
     */
    private void updateHistory(JSONObject result) {
        // update adapter and list view
        try {
            JSONArray jArray = result.getJSONArray("result");
            // Here the "no data" marker is the literal string "null" in "id", checked without
            // regard to case. An empty array throws, shows a toast and leaves the previous
            // adapter in place.
            if (jArray.getJSONObject(0).has("id") && jArray.getJSONObject(0).getString("id").equalsIgnoreCase("null")) {
                SweetAlertDialog sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText(jArray.getJSONObject(0).getString("message"));
                sDialog.setConfirmText("OK");
                sDialog.show();
                // The old adapter stays attached, but with the search box and its layout hidden it
                // can no longer be filtered.
                searchText.setVisibility(View.GONE);
                this.whiteLay.setVisibility(View.GONE);
                return;
            }
            patient = new Patient[jArray.length()];
            String[] nameArrays = new String[jArray.length()];
            name_position = new HashMap<>();
            HashMap<String, Patient> map = new HashMap<>();
            for (int i = 0; i < jArray.length(); i++) {
                String sex;
                patient[i] = new Patient();
                // A row without a "sex" object throws here, sending the whole response to the
                // catch and its toast; updateList instead falls back to "N/A" for that row.
                sex = jArray.getJSONObject(i).getJSONObject("sex").getString("sex");
                // A missing userId is stored as the text "Not Find"; the two empty strings fill
                // the last name and the two trailing fields.
                patient[i].setData(jArray.getJSONObject(i).getString("firstName"), "", jArray.getJSONObject(i).getString("age"), jArray.getJSONObject(i).getString("mobileNumber"), sex, jArray.getJSONObject(i).getString("id"), jArray.getJSONObject(i).has("userId") ? jArray.getJSONObject(i).getString("userId") : "Not Find", "", "");
                nameArrays[i] = jArray.getJSONObject(i).getString("firstName");
                name_position.put(jArray.getJSONObject(i).getString("firstName"), i);
                patient[i].setProfilePicUrl(jArray.getJSONObject(i).getString("profilePicString"));
                map.put(jArray.getJSONObject(i).getString("firstName"), patient[i]);
            }
            // Arrays.asList is backed by nameArrays, so this sorts the array itself; for example,
            // server rows "Beta","Alpha" become ["Alpha","Beta"] while name_position stays
            // {Beta:0, Alpha:1}, so tapping the first row opens patient[1].
            Collections.sort(Arrays.asList(nameArrays));
            workListAdapter = new WorkListAdapter(getActivity(), nameArrays, map, "0", "0");
            patientList.setAdapter(workListAdapter);
            searchText.setVisibility(View.VISIBLE);
            this.whiteLay.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the full patient list into patient and name_position plus two name-keyed maps, one
     * for picture strings and one for ids, and shows the names through a PatientListAdapter.
     */
    private void updateList(JSONObject resultObj1) {
        try {
            Log.v("RESULT", " " + resultObj1.toString());
            JSONArray jArray = resultObj1.getJSONArray("result");

            // isNull is true when "id" is absent or holds JSON null, so this marker test differs
            // from updateHistory's check for the string "null"; an empty array throws and ends in
            // the catch below.
            if (jArray.getJSONObject(0).isNull("id")) {
                SweetAlertDialog sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                sDialog.setTitleText(jArray.getJSONObject(0).getString("message"));
                sDialog.setCustomImage(R.drawable.qural_preloader);
                sDialog.setCancelText("Cancel");
                sDialog.setConfirmText(" OK ");
                sDialog.showCancelButton(true);
                sDialog.setConfirmClickListener(sweetAlertDialog -> {
                    sDialog.dismiss();
                    // Confirming the empty-list alert goes straight into the add-patient choice.
                    showDialogForAddPatientChoice();

                });
                sDialog.setCancelClickListener(sweetAlertDialog -> sDialog.dismiss());
                sDialog.show();

                searchText.setVisibility(View.GONE);
                this.whiteLay.setVisibility(View.GONE);
                return;
            }
            patient = new Patient[jArray.length()];
            String[] nameArrays = new String[jArray.length()];
            HashMap<String, String> profileMap = new HashMap<>();
            HashMap<String, String> idmap = new HashMap<>();
            name_position = new HashMap<>();
            for (int i = 0; i < jArray.length(); i++) {
                String sex = null;
                patient[i] = new Patient();
                // A missing or non-object "sex" makes getJSONObject throw, and this inner catch
                // stores "N/A" so the rest of the row still loads.
                try {
                    if (jArray.getJSONObject(i).getJSONObject("sex") != null) {
                        sex = jArray.getJSONObject(i).getJSONObject("sex").getString("sex");
                    }
                } catch (Exception e) {
                    sex = "N/A";
                }

                patient[i].setData(jArray.getJSONObject(i).getString("firstName"), "", jArray.getJSONObject(i).getString("age"), jArray.getJSONObject(i).getString("mobileNumber"), sex, jArray.getJSONObject(i).getString("id"), jArray.getJSONObject(i).has("userId") ? jArray.getJSONObject(i).getString("userId") : "Not Find", "", "");

                nameArrays[i] = jArray.getJSONObject(i).getString("firstName");
                name_position.put(jArray.getJSONObject(i).getString("firstName"), i);

                // Both maps are keyed by first name, so a later row with the same name replaces
                // the earlier row's picture and id.
                profileMap.put(jArray.getJSONObject(i).getString("firstName"), jArray.getJSONObject(i).getString("profilePicString"));
                idmap.put(jArray.getJSONObject(i).getString("firstName"), jArray.getJSONObject(i).getString("id"));

            }
            // Natural String order is case-sensitive: "Beta" sorts before "alpha", because
            // uppercase letters come first.
            Arrays.sort(nameArrays);
            adapter = new PatientListAdapter(getActivity(), nameArrays, profileMap, idmap);
            patientList.setAdapter(adapter);
            searchText.setVisibility(View.VISIBLE);
            this.whiteLay.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // Any parse failure, such as a row missing firstName, age or mobileNumber, discards
            // the whole response and keeps the previous adapter.
            e.printStackTrace();
            searchText.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the loader, stores a callback that hides it and calls updateList, then picks the
     * endpoint: -1 asks for every doctor's patients, and any other value asks for that doctor's
     * patients only.
     */
    public void getPateientLists(int doctorId) {
        try {
            // show loader before calling server
            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.getall_patientlist), result -> {
                initial_loader.setVisibility(View.GONE);
                updateList(result);

            });

        } catch (Exception e) {
            // hide loader
            initial_loader.setVisibility(View.GONE);
        }
        JSONObject jsonobj_1 = new JSONObject();
        try {

            if (doctorId == -1) {
                JSONArray jsonArray = new JSONArray();
                // Walks VO.doctorName by index up to the size of doctorIds_map, so it needs at
                // least that many names, each present as a key; the JSONException catch does not
                // cover an index error here.
                for (int i = 0; i < VO.doctorIds_map.size(); i++) {
                    jsonArray.put("" + String.valueOf(VO.doctorIds_map.get(VO.doctorName[i])));
                }
                // Front office returns early with its own user id on a separate endpoint, so the
                // doctorIds array built above is only sent for other roles that pass -1.
                if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                    jsonobj_1.put("id", Util._db.getAppUser().QuralUserID);
                    // post_connection is created in onCreateView, so this method must not run
                    // before the view exists; onResume and the dialog callbacks come later.
                    post_connection.getPostResponse_WithAsyn(
                            getActivity(), URLS.GET_ALL_PATIENTS_FOR_FRONTOFFICE_ONLY, jsonobj_1, getString(R.string.getall_patientlist));
                    return;
                }
                jsonobj_1.put("doctorIds", jsonArray);
                post_connection.getPostResponse_WithAsyn(
                        getActivity(), URLS.GET_ALL_PATIENTS_FOR_FRONTOFFICE, jsonobj_1, getString(R.string.getall_patientlist));
            } else {
                jsonobj_1.put("id", doctorId);
                post_connection.getPostResponse_WithAsyn(
                        getActivity(), URLS.GET_PATIENTS_BYDoctor, jsonobj_1, getString(R.string.getall_patientlist));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator
                    .parseActivityResult(requestCode, resultCode, i);
            if (scanResult != null) {
                if (scanResult.getContents() == null) {
                    Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
                } else {

                    try {
                        JSONObject obj = new JSONObject(scanResult.getContents());

                        Bundle bundle = new Bundle();
                        bundle.putInt("id", obj.getJSONObject("patientObject").getInt("id"));
                        bundle.putString("name",
                                obj.getJSONObject("patientObject").getString("firstName"));
                        bundle.putString("username",
                                obj.getJSONObject("patientObject").getString("userName"));
                        bundle.putString("mobile",
                                obj.getJSONObject("patientObject").getString("mobileNumber"));
                        bundle.putString("email",
                                obj.getJSONObject("patientObject").getString("email"));

                        // from = 2 tells QRScannerActivity the patient came from a scan.
                        bundle.putInt("from", 2);

                        bundle.putString("picUrl", obj.getJSONObject("patientObject").getString("imagePath"));
                        bundle.putString("state", obj.getJSONObject("patientObject").getString("state"));
                        bundle.putString("city", obj.getJSONObject("patientObject").getString("city"));

                        Intent intent = new Intent(getActivity(), QRScannerActivity.class);
                        intent.putExtra("QRvalues", bundle);

                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();

                        SweetAlertDialog sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        sDialog.setTitleText("Invalid QR code.Please try again with a valid QR code");
                        sDialog.setConfirmText("OK");
                        sDialog.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.cancel());
                        sDialog.show();

                    }
                }

            }
        }

    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getActivity().setTitle("Search patients");
        // Inflating with a null parent means the root's layout params come from the fragment
        // container when the view is attached, not from the XML.
        View rootView = inflater.inflate(R.layout.fragment_patientlist,
                null);
        patientList_instance = this;
        patientList = (ListView) rootView.findViewById(R.id.patients_list_ID);
        initial_loader = (RelativeLayout) rootView.findViewById(R.id.patintlistpreloader);
        patientList.setSelector(R.drawable.list_selector);
        ImageView addButton = (ImageView) rootView.findViewById(R.id.add_btn_ID);
        addButton.setVisibility(View.VISIBLE);
        searchText = (EditText) rootView.findViewById(R.id.search_editText);
        searchText.setVisibility(View.VISIBLE);
        post_connection = new HttpPostConnection();


        rootView.findViewById(R.id.searchView1).setVisibility(View.GONE);
        view = rootView.findViewById(R.id.view_white);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.patient_list_layout);
        searchViewLinearLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_searchview);
        isWorkList = false;
        whiteLay = (LinearLayout) rootView.findViewById(R.id.search_layout_ID);
        Appsee.start(VO.APSEE_KEY);
        // Runs on every layout pass; for example, with a root height of 1920 and a visible frame
        // from 72 to 1100, keypadHeight is 1920-1028 = 892, so the keyboard counts as open; with
        // the frame from 72 to 1920 it is 72, below the 100 threshold that absorbs the status bar.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keypadListener = () -> {
            Rect r = new Rect();
            mainLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = mainLayout.getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - (r.bottom - r.top);
            if (keypadHeight > 100) {
                // keyboard is opened
                view.setVisibility(View.GONE);

                // Only when from is 2, the search area's weight shrinks to 0.6 while the keyboard
                // is up and returns to 0.8 when it closes.
                if (from == 2) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 0.6f);
                    searchViewLinearLayout.setLayoutParams(lp);
                }

            } else {
                // keyboard is closed
                view.setVisibility(View.VISIBLE);
                if (from == 2) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                    searchViewLinearLayout.setLayoutParams(lp);
                }
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {


                // Until the first response creates an adapter, typing filters nothing; the filter
                // never re-requests the server.
                if (isWorkList) {
                    if (workListAdapter != null) {
                        workListAdapter.getFilter().filter(cs);
                    }


                } else {
                    if (adapter != null)
                        adapter.getFilter().filter(cs);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i(TAG, "searchText = beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "searchText = afterTextChanged");
            }
        });
        addButton.setOnClickListener(v -> {
            // Inactive users get an alert instead of the add-patient choices.
            if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
                new CustomAlerts(getActivity(), getString(R.string.show_title_inactive_user),
                        getString(R.string.show_message_inactive_user)).showAlert(0);
            } else {
                showDialogForAddPatientChoice();
            }
        });

        patientList.setOnItemClickListener((parent, view1, position, id) -> {
            String patientname = ((TextView) view1.findViewById(R.id.patientitem_name_id))
                    .getText().toString();
            // The click position refers to the sorted, possibly filtered list, so it is replaced
            // by the index found from the row's displayed name in name_position.
            position = name_position.get(patientname);
            Intent toshowPatient = new Intent(getActivity(), ShowPatient.class);
            toshowPatient.putExtra("firstname", patient[position].getFirstName());
            toshowPatient.putExtra("lastname", "");
            toshowPatient.putExtra("mobileno", patient[position].getmobileno());
            toshowPatient.putExtra("age", patient[position].getagr());
            toshowPatient.putExtra("sex", patient[position].getsex());
            toshowPatient.putExtra("id", patient[position].getId());
            // "from" is only forwarded when it is 2; other callers leave the extra unset.
            if (from == 2) {
                toshowPatient.putExtra("from", 2);
            }
            startActivity(toshowPatient);
            getActivity().overridePendingTransition(R.anim.right_slide_in,
                    R.anim.right_slide_out);
        });

        // Any arguments bundle, even one without "from", switches to work-list mode; getInt then
        // yields 0 for "from".
        if (getArguments() != null) { //for Work List

            from = getArguments().getInt("from");
            isWorkList = true;
            addButton.setVisibility(View.GONE);
            if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                ImageView filter_btn = (ImageView) rootView.findViewById(R.id.filter_btn_ID);
                filter_btn.setVisibility(View.VISIBLE);
                // Front office must pick a doctor before any history loads, so the chooser opens
                // right away and again from the filter button, both with follow-up 2.
                filter_btn.setOnClickListener(v -> getPatientListForFrontOffice(2));
                getPatientListForFrontOffice(2);
            } else {
                isWorkList = true;
                getTodayHistory(Util._db.getAppUser().QuralUserID);
            }

        } else {
            // Outside work-list mode, front office gets no load here; onResume requests all
            // doctors' patients right after.
            if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {

                ImageView filter_btn = (ImageView) rootView.findViewById(R.id.filter_btn_ID);
                filter_btn.setVisibility(View.GONE);
                filter_btn.setOnClickListener(v -> getPatientListForFrontOffice(1));

            } else {
                // QuralUserID must parse as an int or this throws; onResume sends the same request
                // again right after, and whichever response arrives last sets the adapter.
                getPateientLists(Integer.parseInt(Util._db.getAppUser().QuralUserID));
            }
        }
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView and again every time the fragment returns to the
        // foreground, so outside work-list mode a fresh list is requested on each resume: all
        // doctors for front office, otherwise the user's own id.
        if (getArguments() == null) {
            getPateientLists(Util._db.getAppUser().RoleCode.equals(VO.frontoffice) ? -1 : Integer
                    .parseInt(Util._db.getAppUser().QuralUserID));
        }

    }

    @Override
    public void onDestroyView() {
        // Removes the keyboard listener so it does not keep running against views from the
        // destroyed layout.
        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keypadListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this fragment, so destroying an older instance does
        // not wipe the reference to a newer one.
        if (patientList_instance == this) {
            patientList_instance = null;
        }
    }

}
