/*
 * Loads the doctors assigned to a patient and shows them in a list, fetching again on every
 * resume. The fetch registers a callback in VO.getPostJsonmap under a string-resource key, then
 * posts the "id" argument to the assigned-doctors URL under that same key. The callback parses
 * each result entry into a Doctor, keys it by doctor id in a HashMap, sorts the ids and hands both
 * to AssignedDoctorsListAdapter. A "fail" response, an entry with no doctor, or any parse error
 * leaves the list empty and shows a toast or an alert that leads to the dashboard or to
 * AssignDoctorActivity. A global layout listener hides a white overlay while the soft keyboard
 * appears open.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseFragment;
import com.zalvovel.adapters.AssignedDoctorsListAdapter;
import com.zalvovel.patient.AssignDoctorActivity;
import com.zalvovel.patient.Doctor;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.Arrays;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads its ids from the argument Bundle, so it must be created with arguments that hold at least
 * "id".
 */
public class AssignedDoctorListFragment extends BaseFragment {
    /**
     * idBundle is the "id" argument and is parsed as an integer for the request, while patient_id
     * is the "patient_id" argument and goes to the adapter; the launch buttons pass different ones
     * as "patientID".
     */
    private String patient_id, idBundle;
    private ListView doctorList;
    private boolean isFromDoctors;
    /**
     * Set to this fragment in each onCreateView, so it points at the most recently created view's
     * fragment.
     */
    public static AssignedDoctorListFragment instance;
    /**
     * Shown or hidden by keypadListener depending on the measured keyboard height.
     */
    private View overlayView;
    private RelativeLayout mainLayout, initial_loader;
    /**
     * Kept in a field so onDestroyView can remove the same listener object it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keypadListener;
    /**
     * Replaced with a new map on each successful parse; the empty-list paths pass whatever map is
     * current, which is null before the first success.
     */
    private HashMap<String, Doctor> doctorHashMap;
    /**
     * Scratch values for the doctor being parsed; as fields they still hold the last doctor's
     * values after the loop ends.
     */
    private String eduInfo="",serviceInfo="",awards="",expInfo="",membershipInfo="",regInfo="",feedbackInfo="",verify="",doctorConsultationFee="",offerscount="";


    /**
     * Empty no-argument constructor that the framework uses to recreate the fragment; data arrives
     * through getArguments.
     */
    public AssignedDoctorListFragment() {
    }

    //get the doctor list assigned to patient..
    private void getPatientAssignedDoctors() {
        try {
            // The loader stays visible until updateDoctorsList runs or a setup step throws.
            initial_loader.setVisibility(View.VISIBLE);
            // The callback must be registered before the request is sent, under the same key
            // passed as the last argument on the request line, so the response can be routed back
            // here.
            VO.getPostJsonmap.put(getString(R.string.getall_assigned_doctors_patient), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject resposne) {
                    Log.v("DOCTOR_DATA"," "+resposne.toString());
                    updateDoctorsList(resposne);
                }
            });
            try {
                JSONObject object = new JSONObject();
                // Integer.parseInt throws if idBundle is null or not numeric; the inner catch then
                // hides the loader and no request is sent.
                object.put("userId", Integer.parseInt(idBundle));
                HttpPostConnection connection = new HttpPostConnection();
                connection.getPostResponse_WithAsyn(getActivity(), URLS.GETALL_ASSIGNED_DOCTORS_PATIENT, object, getString(R.string.getall_assigned_doctors_patient));
            } catch (Exception e) {
                initial_loader.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Catches failures in registering the callback itself, such as getString when the
            // fragment has no context.
            initial_loader.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    //update the doctor list assigned to patient..
    private void updateDoctorsList(JSONObject resposne) {
        // Declared outside the try so the catch block can use it as the alert title; it is still
        // empty if parsing failed before the message was read.
        String alert_msg = "";
        try {
            initial_loader.setVisibility(View.GONE);
            // A "fail" key short-circuits everything: the adapter gets an empty id array and a
            // short toast is shown.
            if (resposne.has("fail")) {
                String[] doctorids = new String[]{};
                AssignedDoctorsListAdapter assignedDoctorsListAdapter = new AssignedDoctorsListAdapter(getActivity(), patient_id, doctorids, doctorHashMap, isFromDoctors);
                doctorList.setAdapter(assignedDoctorsListAdapter);
                Toast.makeText(getActivity(), "No Doctors found", Toast.LENGTH_SHORT).show();
            } else {
                // A missing "result" key or an empty array makes getJSONArray or getJSONObject(0)
                // throw, which lands in the catch block and its alert.
                JSONArray jsonArray = resposne.getJSONArray("result");
                // Only the first entry's message is read; it becomes the alert title on the
                // no-doctor paths.
                if (jsonArray.getJSONObject(0).has("message")) {
                    alert_msg = jsonArray.getJSONObject(0).getString("message");
                }
                // The first entry decides the no-doctor case: an empty userId object, or an id
                // whose text is "null", counts as no assigned doctors even if later entries exist.
                if (jsonArray.getJSONObject(0).getJSONObject("userId").length() == 0 || jsonArray.getJSONObject(0).getJSONObject("userId").getString("id").equalsIgnoreCase("null")) {
                    String[] doctorids = new String[]{};
                    AssignedDoctorsListAdapter assignedDoctorsListAdapter = new AssignedDoctorsListAdapter(getActivity(), patient_id, doctorids, doctorHashMap, isFromDoctors);
                    doctorList.setAdapter(assignedDoctorsListAdapter);
                    // Cancel returns to the Dashboard through MainActivity.instance; confirm opens
                    // AssignDoctorActivity with "id" and fromNew "showdoc".
                    final SweetAlertDialog alert = new SweetAlertDialog(getActivity(),SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    alert.setCustomImage(R.drawable.qural_preloader);
                    alert.setTitle(alert_msg);
                    // Not cancelable, so the user has to choose one of the two buttons to leave
                    // the dialog.
                    alert.setCancelable(false);
                    alert.setCancelText(getString(R.string.cancel));
                    alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            alert.cancel();
                            MainActivity.instance.selectItem("Dashboard",false,1,"");
                        }
                    });
                    alert.setConfirmText(getString(R.string.search));
                    alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            alert.cancel();
                            Intent intent = new Intent(getActivity(), AssignDoctorActivity.class);
                            intent.putExtra("id", idBundle);
                            intent.putExtra("fromNew", "showdoc");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        }
                    });
                    alert.show();
                } else {
                    // One slot per result entry; every slot is filled in the loop unless a parse
                    // step throws first.
                    String[] doctorids = new String[jsonArray.length()];
                    doctorHashMap = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++){
                        String gender = "";
                        // sexId "1" gives Male, any other non-empty value gives Female, and an
                        // empty value falls back to Male; for example "2" gives Female.
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").getString("sexId").length() > 0){
                            if (jsonArray.getJSONObject(i).getJSONObject("userId").getString("sexId").equalsIgnoreCase("1")){
                                gender = "Male";
                            }else {
                                gender  = "Female";
                            }
                        } else {
                            gender = "Male";
                        }
                        String doctorType = "";
                        // doctorNew is used only when the key is present and its text is not
                        // "null"; otherwise the type stays empty.
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorNew") && !jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorNew").equals("null")){
                            doctorType = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorNew");
                        }
                        String doctorSpecilization = "";
                        // isNull is true for both a missing key and a JSON null, and either case
                        // shows "N/A".
                        if (jsonArray.getJSONObject(i).isNull("specializationId")) {
                            doctorSpecilization = "N/A";
                        } else {
                            doctorSpecilization = jsonArray.getJSONObject(i).getJSONObject("specializationId").getString("specializationName").trim();
                        }

                        //feed all doctor information
                        eduInfo="";serviceInfo="";awards="";expInfo="";membershipInfo="";regInfo="";feedbackInfo="";verify="";doctorConsultationFee="";offerscount="";
                        // The reset on the line above keeps a doctor that lacks one of these keys
                        // from inheriting the previous doctor's value; each present key is copied
                        // as its string form.
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorServicesInformations")){
                            serviceInfo = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorServicesInformations");
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorAwardsAndRecognitionInformations")){
                            awards = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorAwardsAndRecognitionInformations");
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorExperienceInformations")){
                            expInfo = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorExperienceInformations");
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorMembershipInformations")){
                            membershipInfo = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorMembershipInformations");
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorRegistrationInformations")){
                            regInfo = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorRegistrationInformations");
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorEducationInformations")){
                            eduInfo = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorEducationInformations");
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorFeedbackInformations")){
                            feedbackInfo = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorFeedbackInformations");
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorFeedbackInformations")){
                            feedbackInfo = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorFeedbackInformations");
                        }
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("doctorConsultationFeeString") && jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorConsultationFeeString") != null){
                            doctorConsultationFee = jsonArray.getJSONObject(i).getJSONObject("userId").getString("doctorConsultationFeeString");
                        }
                        // verify is kept only when it is present and its text is not "null", so a
                        // JSON null leaves it empty.
                        if (jsonArray.getJSONObject(i).getJSONObject("userId").has("verify") && jsonArray.getJSONObject(i).getJSONObject("userId").getString("verify") != null && !jsonArray.getJSONObject(i).getJSONObject("userId").getString("verify").equals("null")){
                            verify = jsonArray.getJSONObject(i).getJSONObject("userId").getString("verify");
                        }
                        // offersCount sits on the entry itself, not inside userId like the other
                        // fields.
                        if (jsonArray.getJSONObject(i).has("offersCount") && jsonArray.getJSONObject(i).getString("offersCount") != null){
                            offerscount = jsonArray.getJSONObject(i).getString("offersCount");
                        }

                        // userAddressId must be an object holding city, locality and address, and
                        // userId must have firstName, profilePicString, email and phoneNum; any
                        // missing key throws and sends the whole parse to the catch block.
                        Doctor doctor = new Doctor(
                                jsonArray.getJSONObject(i).getJSONObject("userId").getInt("id"),//doctor id
                                jsonArray.getJSONObject(i).getJSONObject("userId").getString("firstName"),//doctor name
                                jsonArray.getJSONObject(i).getJSONObject("userId").getString("profilePicString"),//doctor profile pic url
                                doctorType, doctorSpecilization,
                                jsonArray.getJSONObject(i).getJSONObject("userId").getJSONObject("userAddressId").getString("city"),
                                jsonArray.getJSONObject(i).getJSONObject("userId").getJSONObject("userAddressId").getString("locality"),
                                jsonArray.getJSONObject(i).getJSONObject("userId").getJSONObject("userAddressId").getString("address").trim(),
                                jsonArray.getJSONObject(i).getJSONObject("userId").getString("email"),
                                jsonArray.getJSONObject(i).getJSONObject("userId").getString("phoneNum"),//doctor mobile number
                                gender,
                                jsonArray.getJSONObject(i).getJSONObject("userId").getString("profilePicString"),//doctor profile pic url
                                eduInfo,serviceInfo,awards,expInfo,membershipInfo,regInfo,feedbackInfo,doctorConsultationFee,verify,offerscount
                        );
                        // The id is read again as a string for the array and map key, while the
                        // Doctor gets it through getInt.
                        doctorids[i] = jsonArray.getJSONObject(i).getJSONObject("userId").getString("id");
                        // A repeated id overwrites the earlier map entry, but both array slots
                        // keep that id.
                        doctorHashMap.put(doctorids[i], doctor);
                    }
                    // Sorting is lexicographic on strings, so ids 9 and 12 end up as "12" then
                    // "9"; the map lookup by id is unaffected.
                    Arrays.sort(doctorids);
                    AssignedDoctorsListAdapter assignedDoctorsListAdapter = new AssignedDoctorsListAdapter(getActivity(), patient_id, doctorids, doctorHashMap, isFromDoctors);
                    doctorList.setAdapter(assignedDoctorsListAdapter);
                }
            }
        } catch (Exception e)
        {
            // Any exception in parsing ends here: the loader is hidden, the list is set empty and
            // an alert is shown.
            initial_loader.setVisibility(View.GONE);
            final String[] doctorids = new String[]{};
            // doctorHashMap here may be null, or the map from an earlier successful load.
            AssignedDoctorsListAdapter assignedDoctorsListAdapter = new AssignedDoctorsListAdapter(getActivity(), patient_id, doctorids, doctorHashMap, isFromDoctors);
            doctorList.setAdapter(assignedDoctorsListAdapter);
            final SweetAlertDialog alert = new SweetAlertDialog(getActivity(),SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            alert.setCustomImage(R.drawable.qural_preloader);
            // Shows the server message if it was read before the failure; otherwise the title is
            // empty.
            alert.setTitle(alert_msg);
            alert.setCancelable(false);
            alert.setCancelText(getString(R.string.cancel));
            alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alert.cancel();
                    MainActivity.instance.selectItem("Dashboard",false,1,"");
                }
            });
            alert.setConfirmText(getString(R.string.search));
            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alert.cancel();
                    // Unlike the no-doctor alert, this confirm also passes patientID and from
                    // "relatives_page".
                    Intent intent = new Intent(getActivity(), AssignDoctorActivity.class);
                    intent.putExtra("id", idBundle);
                    intent.putExtra("patientID", patient_id);
                    intent.putExtra("from", "relatives_page");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }
            });
            alert.show();
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Title and keyboard settings are applied only when the fragment is attached to an
        // activity.
        if (getActivity() != null) {
            getActivity().setTitle("My Doctors");
            // Keeps the soft keyboard hidden when the screen opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_patientlist, null);
        instance = this;
        Appsee.start(VO.APSEE_KEY);
        LinearLayout viewMoreDoctors = view.findViewById(R.id.view_more_doctors_btn);
        doctorList = view.findViewById(R.id.patients_list_ID);
        initial_loader = view.findViewById(R.id.initial_loader);
        doctorList.setSelector(R.drawable.list_selector);
        ImageView add_btn = view.findViewById(R.id.add_btn_ID);
        EditText et = view.findViewById(R.id.search_editText);
        et.setHint("Enter Doctor Name");
        // The search bar and search view are hidden here, so the hint set above stays unused on
        // this screen.
        view.findViewById(R.id.search_layout_ID).setVisibility(View.GONE);
        view.findViewById(R.id.searchView1).setVisibility(View.GONE);
        this.overlayView = view.findViewById(R.id.view_white);
        mainLayout = view.findViewById(R.id.patient_list_layout);
        LinearLayout searchviewLayout = view.findViewById(R.id.linearlayout_searchview);
        Bundle bundle = getArguments();
        // Java assertions are off by default at runtime, so a missing Bundle would fail with a
        // NullPointerException on the next line instead.
        assert bundle != null;
        idBundle = bundle.getString("id");
        patient_id = bundle.getString("patient_id");
        // Stays false when the key is absent.
        if (bundle.containsKey("isFromDoctors"))
            isFromDoctors = bundle.getBoolean("isFromDoctors");
        String name = bundle.getString("name");
        viewMoreDoctors.setVisibility(View.VISIBLE);
        // Opens AssignDoctorActivity with patient_id as "patientID" and from "relatives_page".
        viewMoreDoctors.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AssignDoctorActivity.class);
            intent.putExtra("patientID", patient_id);
            intent.putExtra("from", "relatives_page");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        });
        // Overrides the default title when a name is supplied; for example "X" becomes "X
        // Doctors".
        if (name != null && getActivity() != null) {
            getActivity().setTitle(name + " " + "Doctors");
        }
        // heightDiff is the root height minus the visible frame height, and over 100 px counts as
        // the keyboard being shown; for example 1920 minus a 1100 visible frame gives 820, so the
        // overlay is hidden.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keypadListener = () -> {
            Rect r = new Rect();
            mainLayout.getWindowVisibleDisplayFrame(r);
            int heightDiff = mainLayout.getRootView().getHeight() - (r.bottom - r.top);
            if (heightDiff > 100) {
                overlayView.setVisibility(View.GONE);
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        });
        // Gives the search area a weight of 0.99 and lets it fill the parent.
        searchviewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.99f));
        // Unlike the view-more button, this passes idBundle rather than patient_id as "patientID",
        // with fromNew "showdoc".
        add_btn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AssignDoctorActivity.class);
            intent.putExtra("patientID", idBundle);
            intent.putExtra("fromNew", "showdoc");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        });
        return view;
    }


    @Override
    public void onDetach() {
        // Only delegates to the parent; the static instance is not cleared here.
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after returning from AssignDoctorActivity.
        getPatientAssignedDoctors();
    }

    @Override
    public void onDestroyView() {
        // Removes the saved listener so it no longer runs against this fragment's views after they
        // are destroyed; it must run before super.onDestroyView.
        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keypadListener);
        super.onDestroyView();
    }
}
