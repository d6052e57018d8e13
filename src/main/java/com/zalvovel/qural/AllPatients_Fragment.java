/*
 * Searches patients by mobile number or by name, posts each search to a server and fills a list
 * with the matches. onCreateView wires the views and the search box, and onQueryTextSubmit checks
 * the query before calling getPatientLists. getPatientLists registers a callback under a
 * string-resource key and then posts the request with that same key, and the callback hands the
 * reply to updateList. An empty result leads either to an alert offering to add a patient (when
 * the "from" argument is 2) or to a warning followed by a manual-or-QR choice dialog. A scanned QR
 * code comes back through onActivityResult and is forwarded to QRScannerActivity.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.PatientList_CustomAdapter;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AllPatients_Fragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Its window token is used in showAlert to hide the soft keyboard before the dialog opens.
     */
    private View view;
    private ListView patientlist;
    /**
     * Maps each patient's first name to its index in patient; it is rebuilt on each successful
     * result, and when two patients share a first name the later index overwrites the earlier one.
     */
    private HashMap<String, Integer> name_position;
    /**
     * Rebuilt on each non-empty result; an empty result passes whatever array the previous search
     * left, or null, to the adapter.
     */
    private Patient[] patient;
    private SearchView searchview;
    private RelativeLayout initial_loader;
    private Dialog addPatientDialog;
    /**
     * Created in onCreateView, so getPatientLists must not run before the view exists.
     */
    private HttpPostConnection post_connection;

    /**
     * Shows the loader, which stays visible until updateList or a failure here hides it. The
     * callback is registered before the post so it is already in place when the reply comes back.
     */
    private void getPatientLists(String paramName, String strSearchText) {
        try {
            initial_loader.setVisibility(View.VISIBLE);
            // The key is the same string passed as the last argument of the post at the end of
            // this method.
            VO.getPostJsonmap.put(getString(R.string.searchall_patientlist),
                    response -> updateList(response));
        } catch (Exception e) {
            initial_loader.setVisibility(View.GONE);
        }

        JSONObject js = new JSONObject();
        // If building the body fails, the loader is hidden but the request is still sent with
        // whatever was put so far.
        try {
            js.put(paramName, strSearchText);
            // A null user country is sent as an empty string.
            js.put("country", VO.userCountry != null ?VO.userCountry:"");
        } catch (JSONException e) {
            e.printStackTrace();
            initial_loader.setVisibility(View.GONE);
        }
        post_connection.getPostResponse_WithAsyn(getActivity(), URLS.GET_SEARCHED_PATIENTS_BYDoctor, js, getString(R.string.searchall_patientlist));
    }

    /**
     * The hint is set three times in turn: plain, then white HTML, then replaced by a mobile-only
     * hint and numeric input when the "from" argument is 2.
     */
    private void setupSearchView() {
        searchview.setOnQueryTextListener(this);
        searchview.setSubmitButtonEnabled(true);
        searchview.setQueryHint("Enter name or mobile number");
        searchview.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        try {
            searchview.setQueryHint(Html.fromHtml("<font color = #ffffff>Enter name or mobile number</font>"));
            // Looks up the platform's search text field by resource name so its text can be made
            // white; any failure is caught and only logged, leaving the default colour.
            int searchPlateId = searchview.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchPlate = (TextView) searchview.findViewById(searchPlateId);
            searchPlate.setTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getArguments() != null && getArguments().getInt("from") == 2) {
            searchview.setQueryHint("Enter mobile number");
            searchview.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    private void showAlert(String strMessage) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The dialog is built on AddPatientSearchAll's static instance, so that activity must
        // already have set it. The cancel button is relabelled "Add Patient" and navigates there,
        // while confirm only clears the query.
        final SweetAlertDialog alertDialog = new SweetAlertDialog(AddPatientSearchAll.ADDPATIENTSEARCH_INSTANCE, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        alertDialog.setTitleText(getString(R.string.add_new_patient));
        alertDialog.setCustomImage(R.drawable.qural_preloader);
        alertDialog.setContentText(strMessage);
        // Not cancelable, so the user must press one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCancelText("Add Patient");
        alertDialog.setConfirmText(getString(R.string.ok));
        alertDialog.showCancelButton(true);
        alertDialog.setConfirmClickListener(sweetAlertDialog -> {
            searchview.setQuery("", false);
            alertDialog.cancel();
        });
        alertDialog.setCancelClickListener(sDialog -> {
            alertDialog.cancel();
            AddPatientSearchAll.ADDPATIENTSEARCH_INSTANCE.navToAddPatient();
        });
        alertDialog.show();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
        View rootView = inflater.inflate(R.layout.fragment_mypatients, null);
        patientlist = rootView.findViewById(R.id.patients_list_ID);
        patientlist.setTextFilterEnabled(true);

        post_connection = new HttpPostConnection();
        searchview = rootView.findViewById(R.id.searchView1);
        initial_loader = rootView.findViewById(R.id.initial_loader);
        searchview.setIconified(false); // Keep from hiding on application opening
        // Set up the search view
        setupSearchView();

        view = rootView.findViewById(R.id.view_white);
        Appsee.start(VO.APSEE_KEY);
        return rootView;
    }

    /**
     * Inactive users get an alert and no request is made. Otherwise digits only mean a mobile
     * search and letters only mean a name search, e.g. "9876" goes by mobile, "Ravi" by name,
     * while "Ravi Kumar" (space) or "ravi1" shows "Invalid Search". Returning true consumes the
     * submit, and clearFocus drops the keyboard.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        String inputType;

        if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
            CustomAlerts cAlert = new CustomAlerts(getActivity(), getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user));
            cAlert.showAlert(0);
        } else {
            if (query.matches("[0-9]+")) {
                inputType = "mobileNumber";
                getPatientLists(inputType, query);
            } else if (query.matches("[a-zA-Z]+")) {
                inputType = "name";
                getPatientLists(inputType, query);
            } else {
                Toast.makeText(getActivity(), "Invalid Search", Toast.LENGTH_SHORT).show();
            }
        }

        searchview.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String arg0) {
        return true;
    }

    /**
     * The server reports no match as a first element whose "id" is the text "null". An empty array
     * makes getJSONObject(0) throw, and so does a bad field in any record; either way the catch
     * shows a toast and the previous adapter stays.
     */
    private void updateList(JSONObject response) {
        try {
            initial_loader.setVisibility(View.GONE);
            JSONArray ja = response.getJSONArray("result");

            if (ja.getJSONObject(0).getString("id").equalsIgnoreCase("null")) {
                String[] no_name = {};
                // The empty name array is paired with name_position and patient from the previous
                // search.
                PatientList_CustomAdapter itemsAdapter = new PatientList_CustomAdapter(getActivity(), no_name, name_position, patient, 2);
                patientlist.setAdapter(itemsAdapter);
                // With arguments whose "from" is not 2, only the empty list is shown.
                if (getArguments() != null) {
                    if (getArguments().getInt("from") == 2) {
                        showAlert(ja.getJSONObject(0).getString("message"));
                    }
                } else {
                    // Without arguments, the warning's OK button leads on to the manual-or-QR
                    // choice dialog.
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(ja.getJSONObject(0).getString("message"));
                    dialog.setConfirmText("OK");
                    dialog.setConfirmClickListener(
                            sDialog -> {
                                sDialog.cancel();
                                showDialogForAddPatientChoice();
                            });
                    dialog.show();
                }
                return;
            }

            patient = new Patient[ja.length()];
            String[] name = new String[ja.length()];
            name_position = new HashMap<>();

            for (int i = 0; i < ja.length(); i++) {
                patient[i] = new Patient();
                // Defaults: sex stays "N/A" when the "sex" object is absent or unreadable, and age
                // falls back to a single space.
                String patientAge = " ";
                String patientSex = "N/A";
                try {
                    patientSex = ja.getJSONObject(i).getJSONObject("sex").getString("sex");
                } catch (Exception e) {
                    // no sex object: keep "N/A"
                }
                // An empty "age" string is replaced by a single space.
                patientAge = ja.getJSONObject(i).getString("age").length() > 0 && !ja.getJSONObject(i).isNull("age") ? ja.getJSONObject(i).getString("age") : " ";
                patient[i].setData(
                        ja.getJSONObject(i).getString("firstName"),//Name
                        ja.getJSONObject(i).getJSONObject("userId").getString("city"),//City
                        patientAge,//Age
                        ja.getJSONObject(i).getString("mobileNumber"),//Mobile
                        patientSex,//gender
                        ja.getJSONObject(i).getString("id"),//Id
                        ja.getJSONObject(i).has("userId") ? ja.getJSONObject(i).getString("userId") : "Not Find",
                        "", "");
                name[i] = ja.getJSONObject(i).getString("firstName");
                name_position.put(ja.getJSONObject(i).getString("firstName"), i);
                patient[i].setProfilePicUrl(ja.getJSONObject(i).getString("profilePicString"));
                // Uses the id of "reference" when it is a JSON object and "-1" otherwise; a
                // missing "reference" key throws and aborts the whole list.
                patient[i].setPatientRefId(ja.getJSONObject(i).get("reference") instanceof JSONObject ?
                        ja.getJSONObject(i).getJSONObject("reference").getString("id") : "-1");
            }

            // Only the names are sorted, in String natural order (uppercase before lowercase),
            // while patient keeps server order. name_position is passed alongside so a sorted name
            // can be looked up to its index, e.g. server order [Zara, Anil] sorts to [Anil, Zara]
            // with Anil→1 and Zara→0.
            Arrays.sort(name);
            PatientList_CustomAdapter itemsAdapter = new PatientList_CustomAdapter(getActivity(), name, name_position, patient, 2);
            patientlist.setAdapter(itemsAdapter);
            patientlist.setTextFilterEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
            initial_loader.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Unable to load patient list", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Manual entry opens AddPatient with callFrom 1 and finishes the host activity. QR starts a
     * scan for this fragment, and cancel just closes the dialog.
     */
    private void showDialogForAddPatientChoice() {
        addPatientDialog = new Dialog(getActivity());
        addPatientDialog.setContentView(R.layout.layout_dialog_qr_manual);
        addPatientDialog.findViewById(R.id.addpatient_dialog_maualentry).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity().getApplicationContext(), AddPatient.class);
            intent.putExtra("callFrom", 1);
            startActivity(intent);
            addPatientDialog.cancel();
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        });
        addPatientDialog.findViewById(R.id.addpatient_dialog_qr).setOnClickListener(view -> {
            // Started for the support fragment so the scan result is delivered to this fragment's
            // onActivityResult.
            IntentIntegrator.forSupportFragment(AllPatients_Fragment.this).setOrientationLocked(true).initiateScan();
            addPatientDialog.cancel();
        });
        addPatientDialog.findViewById(R.id.addpatient_dialog_cancel).setOnClickListener(view -> addPatientDialog.cancel());

        addPatientDialog.show();
    }


    @Override
    public void onResume() {
        Log.v("ALL PATIENTS", "FOCUS CLEAR");
        searchview.clearFocus();
        searchview.setQuery("", false);
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the scanner's request code is handled; null contents mean the scan was cancelled.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scaningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scaningResult != null) {
                if (scaningResult.getContents() == null) {
                    Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The contents must be JSON with a "patientObject" holding every key read
                        // below; any missing key shows "Invalid QR code" and nothing is opened.
                        JSONObject jsnObject = new JSONObject(scaningResult.getContents());
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", jsnObject.getJSONObject("patientObject").getInt("id"));
                        // The name is firstName and lastName joined by one space.
                        bundle.putString("name", jsnObject.getJSONObject("patientObject").getString("firstName") + " " + jsnObject.getJSONObject("patientObject").getString("lastName"));
                        bundle.putString("username", jsnObject.getJSONObject("patientObject").getString("userName"));
                        bundle.putString("mobile", jsnObject.getJSONObject("patientObject").getString("mobileNumber"));
                        bundle.putString("email", jsnObject.getJSONObject("patientObject").getString("email"));
                        bundle.putInt("from", 2);
                        bundle.putString("picUrl", jsnObject.getJSONObject("patientObject").getString("imagePath"));
                        bundle.putString("state", jsnObject.getJSONObject("patientObject").getString("state"));
                        bundle.putString("city", jsnObject.getJSONObject("patientObject").getString("city"));

                        Intent qr_opener = new Intent(getActivity(), QRScannerActivity.class);
                        qr_opener.putExtra("QRvalues", bundle);
                        startActivity(qr_opener);
                        // The host activity is finished after the launch, so back does not return
                        // here.
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Invalid QR code", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

}
