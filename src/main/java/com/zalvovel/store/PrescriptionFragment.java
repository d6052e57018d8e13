/*
 * Shows one prescription from VO.LIST_PRESCRIPTIONS, chosen by the position argument. The from
 * argument decides which rows and buttons are visible: 3, 2, or any other value. The dispatch
 * button calls resendprescription for a user whose RoleCode is "Doctor" and increaseDispatchCount
 * otherwise. Both methods put a callback into VO.getPostJsonmap under the dispatch_count string
 * and then post through HttpPostConnection with that same string as the last argument. The
 * signature and generic-info buttons read a URL from their view tag and open it in
 * LicenseAgreementActivity.
 */
package com.zalvovel.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.LicenseAgreementActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrescriptionFragment extends Fragment {

    public static final String POSITION = "POSITION";
    public static final String FROM = "FROM";
    TextView genericView;
    TextView brandNameView;
    TextView strengthView;
    TextView unitView;
    TextView formView;
    TextView routesView;
    TextView frequencyView;
    TextView instructionView;
    TextView durationView;
    TextView quantityView;
    TextView diagnosisView;
    TextView doctorNameView;
    TextView refilView;
    TextView refilCountView;
    TableRow dateRow;
    TextView dateView;
    TextView bpView;
    TextView weightView;
    TextView temperatureView;
    TextView pulseView;
    /**
     * Index into VO.LIST_PRESCRIPTIONS; it must be within range when onCreateView runs.
     */
    int position;
    /**
     * Selects the layout variant: 3 and 2 show the diagnosis, doctor and vitals rows; any other
     * value shows the signature row and hides the vitals.
     */
    int from;
    Button dispatchButton;
    RelativeLayout loadingLayout;
    Prescription prescription;
    Button doctorSignatureButton;
    Button genericInfoButton;

    /**
     * Passing the values as arguments keeps them in the Bundle when the fragment is recreated.
     */
    public static PrescriptionFragment newInstance(int position, int from) {
        PrescriptionFragment detailFragment = new PrescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putInt(FROM, from);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments both fields stay 0, which shows the first prescription in the
            // default (else) layout.
            position = getArguments().getInt(POSITION);
            from = getArguments().getInt(FROM);
        }
        Appsee.start(VO.APSEE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.store_prescription_fragment, container, false);
        genericView = (TextView) rootView.findViewById(R.id.store_generic);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
        brandNameView = (TextView) rootView.findViewById(R.id.store_drugname);
        strengthView = (TextView) rootView.findViewById(R.id.store_strength);
        unitView = (TextView) rootView.findViewById(R.id.store_units);
        formView = (TextView) rootView.findViewById(R.id.store_form);
        routesView = (TextView) rootView.findViewById(R.id.store_routes);
        frequencyView = (TextView) rootView.findViewById(R.id.store_frequency);
        instructionView = (TextView) rootView.findViewById(R.id.store_instruction);
        durationView = (TextView) rootView.findViewById(R.id.store_noofdays);
        quantityView = (TextView) rootView.findViewById(R.id.store_quantity);
        diagnosisView = (TextView) rootView.findViewById(R.id.store_diagnosis);
        doctorNameView = (TextView) rootView.findViewById(R.id.doctorname);
        refilView = (TextView) rootView.findViewById(R.id.store_refil);
        refilCountView = (TextView) rootView.findViewById(R.id.store_refil_count);
        //Row and field for date fetching
        dateRow = (TableRow) rootView.findViewById(R.id.row_date);
        dateView = (TextView) rootView.findViewById(R.id.dateTV);
        // The date row is shown only when the app user's RoleCode is exactly "Doctor".
        if(Util._db.getAppUser().RoleCode.equals("Doctor"))
            dateRow.setVisibility(View.VISIBLE);
        else
            dateRow.setVisibility(View.GONE);
        bpView = (TextView) rootView.findViewById(R.id.store_bp);
        weightView = (TextView) rootView.findViewById(R.id.store_weight);
        temperatureView = (TextView) rootView.findViewById(R.id.store_temperature);
        pulseView = (TextView) rootView.findViewById(R.id.store_pulse);
        doctorSignatureButton = (Button) rootView.findViewById(R.id.doctor_signature_button);
        doctorSignatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDoctorSignature(view);
            }
        });
        genericInfoButton = (Button) rootView.findViewById(R.id.generic_info_button);
        genericInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenericInfo(view);
            }
        });

        dispatchButton = (Button) rootView.findViewById(R.id.dispatch_btn);
        dispatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks stay disabled until a response callback or a failure re-enables them, so
                // a second request cannot start while one is pending.
                dispatchButton.setClickable(false);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when nothing has focus; the resulting
                    // exception is caught, so hiding the keyboard never blocks the request.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(Util._db.getAppUser().RoleCode.equals("Doctor")){
                    resendprescription();
                }else{
                    increaseDispatchCount();
                }

            }
        });

        // An out-of-range position throws here before any field is filled.
        prescription = VO.LIST_PRESCRIPTIONS.get(position);
        dateView.setText(prescription.getDate());
        setFieldData(prescription.getGenericName(), genericView);
        setFieldData(prescription.getBrandName(), brandNameView);
        setFieldData(prescription.getStrengthName(), strengthView);
        setFieldData(prescription.getUnitName(), unitView);
        setFieldData(prescription.getFormName(), formView);
        setFieldData(prescription.getOralName(), routesView);
        setFieldData(prescription.getFrequency(), frequencyView);
        ((TableRow) rootView.findViewById(R.id.generic_info)).setVisibility(View.GONE);
        ((TableRow) rootView.findViewById(R.id.doctor_signature)).setVisibility(View.GONE);

        // In this variant the generic-info row appears only for a non-empty URL, and the
        // doctor-signature row stays hidden.
        if (from == 3) {
            setFieldData(prescription.getDiagnosis(), diagnosisView);
            setFieldData(prescription.getDoctorname(), doctorNameView);
            setFieldData(prescription.refil, refilView);
            setFieldData(prescription.getRefilcount(), refilCountView);
            ((TableRow) rootView.findViewById(R.id.row_diagnosis)).setVisibility(View.VISIBLE);
            ((TableRow) rootView.findViewById(R.id.row_doctorname)).setVisibility(View.VISIBLE);
            ((TableRow) rootView.findViewById(R.id.row_refil)).setVisibility(View.VISIBLE);
            ((TableRow) rootView.findViewById(R.id.row_refil_count)).setVisibility(View.VISIBLE);
            setFieldData(prescription.getBp(), bpView);
            setFieldData(prescription.getWeight(), weightView);
            setFieldData(prescription.getTemperature(), temperatureView);
            setFieldData(prescription.getPulse(), pulseView);
            if(prescription.getGenericInfoUrl().length()>0)
                ((TableRow) rootView.findViewById(R.id.generic_info)).setVisibility(View.VISIBLE);
            genericInfoButton.setTag(prescription.getGenericInfoUrl());
        }else if(from == 2){
            setFieldData(prescription.getDiagnosis(), diagnosisView);
            setFieldData(prescription.getDoctorname(), doctorNameView);
            setFieldData(prescription.refil, refilView);
            setFieldData(prescription.refilCount, refilCountView);
            ((TableRow) rootView.findViewById(R.id.row_diagnosis)).setVisibility(View.VISIBLE);
            ((TableRow) rootView.findViewById(R.id.row_doctorname)).setVisibility(View.VISIBLE);
            ((TableRow) rootView.findViewById(R.id.row_refil)).setVisibility(View.VISIBLE);
            ((TableRow) rootView.findViewById(R.id.row_refil_count)).setVisibility(View.VISIBLE);
            dispatchButton.setVisibility(View.VISIBLE);
            dispatchButton.setText("Repeat prescription");
            setFieldData(prescription.getBp(), bpView);
            setFieldData(prescription.getWeight(), weightView);
            setFieldData(prescription.getTemperature(), temperatureView);
            setFieldData(prescription.getPulse(), pulseView);
        }
        else {
            if(prescription.getGenericInfoUrl().length()>0)
                ((TableRow) rootView.findViewById(R.id.generic_info)).setVisibility(View.VISIBLE);
            else
                ((TableRow) rootView.findViewById(R.id.generic_info)).setVisibility(View.GONE);
            ((TableRow) rootView.findViewById(R.id.doctor_signature)).setVisibility(View.VISIBLE);
            ((TableRow) rootView.findViewById(R.id.row_diagnosis)).setVisibility(View.GONE);
            ((TableRow) rootView.findViewById(R.id.row_doctorname)).setVisibility(View.GONE);
            dispatchButton.setVisibility(View.VISIBLE);
            setFieldData(prescription.getRefil(), refilView);
            setFieldData(prescription.getRefilcount(), refilCountView);
            doctorSignatureButton.setTag(prescription.getDoctorSignatureUrl());
            genericInfoButton.setTag(prescription.getGenericInfoUrl());
            ((TableRow) rootView.findViewById(R.id.row_bp)).setVisibility(View.GONE);
            ((TableRow) rootView.findViewById(R.id.row_weight)).setVisibility(View.GONE);
            ((TableRow) rootView.findViewById(R.id.row_temperature)).setVisibility(View.GONE);
            ((TableRow) rootView.findViewById(R.id.row_pulse)).setVisibility(View.GONE);
        }
        // The literal text "null" is mapped to empty, so setFieldData then shows "Not Specified".
        String instructionName = !prescription.getInstructionName().equals("null") ? prescription.getInstructionName() : "";
        setFieldData(instructionName, instructionView);
        String duration = !prescription.getDuration().equals("null") ? prescription.getDuration() : "";
        setFieldData(duration, durationView);
        // A quantity type of "NT" hides the quantity row. Otherwise quantity and type are joined
        // with a space; for example, 10 and "TAB" display as "10 TAB".
        if (!prescription.getQuantityType().equals("NT")) {
            ((TableRow) rootView.findViewById(R.id.store_quantity_row)).setVisibility(View.VISIBLE);
            quantityView.setText(prescription.getQuantity() + " " + prescription.getQuantityType());
        } else {
            ((TableRow) rootView.findViewById(R.id.store_quantity_row)).setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Shows "Not Specified" for null, the string "null", or empty text; any other value is shown
     * as is.
     */
    private void setFieldData(String value, TextView fieldView) {
        if (value != null && !value.equals("null") && value.length() > 0)
            fieldView.setText(value);
        else
            fieldView.setText("Not Specified");
    }

    private void resendprescription(){
        try {
            loadingLayout.setVisibility(View.VISIBLE);
            // The callback must be in the map under this key before the post below is sent with
            // the same key.
            VO.getPostJsonmap.put(getString(R.string.dispatch_count), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject result) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        dispatchButton.setClickable(true);
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        alertDialog.setTitleText(result.getString("message"));
                        alertDialog.setConfirmText("OK");
                        alertDialog.setCustomImage(R.drawable.qural_preloader);
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Confirming the dialog switches MainActivity to Dashboard and
                                // closes the hosting activity.
                                MainActivity.instance.selectItem("Dashboard",false,1,"");
                                getActivity().finish();
                            }
                        });
                        alertDialog.show();
                    } catch (final Exception e) {
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        dispatchButton.setClickable(true);
                        Toast.makeText(getActivity(), "Unable to resend prescription", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            // If registering the callback fails, the UI is restored, but the request below is
            // still sent.
            loadingLayout.setVisibility(View.GONE);
            dispatchButton.setClickable(true);
        }
        JSONObject requestObj = null;
        try {
            requestObj = new JSONObject();
            JSONArray array = new JSONArray();
            // The resend endpoint takes an array of ids; here it always holds exactly one.
            array.put(prescription.getId());
            requestObj.put("prescriptionIds", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPostConnection webservice = new HttpPostConnection();
        webservice.getPostResponse_WithAsyn(getActivity(), URLS.DOCTOR_RESEND_PRESCRIPTION, requestObj, getString(R.string.dispatch_count));
    }

    /**
     * Uses the same callback key and flow as resendprescription, but posts a single prescriptionId
     * to the dispatch-count endpoint.
     */
    private void increaseDispatchCount() {
        loadingLayout.setVisibility(View.VISIBLE);
        VO.getPostJsonmap.put(getString(R.string.dispatch_count), new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject result) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    dispatchButton.setClickable(true);
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    alertDialog.setTitleText(result.getString("message"));
                    alertDialog.setConfirmText("OK");
                    alertDialog.setCustomImage(R.drawable.qural_preloader);
                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Once the user confirms, the button is hidden, so the count cannot be
                            // raised again from this screen.
                            alertDialog.cancel();
                            dispatchButton.setVisibility(View.GONE);
                        }
                    });
                    alertDialog.show();
                } catch (final Exception e) {
                    e.printStackTrace();
                    loadingLayout.setVisibility(View.GONE);
                    dispatchButton.setClickable(true);
                    Toast.makeText(getActivity(), "Unable to update dispatch count", Toast.LENGTH_SHORT).show();
                }
            }
        });
        JSONObject requestObj = null;
        try {
            requestObj = new JSONObject();
            // Unlike the resend request, this body carries the id as a plain value rather than
            // inside an array.
            requestObj.put("prescriptionId", prescription.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPostConnection webservice = new HttpPostConnection();
        webservice.getPostResponse_WithAsyn(getActivity(), URLS.DISPATCH_COUNT_INCREASE, requestObj, getString(R.string.dispatch_count));
    }

    private void showDoctorSignature(View view){
        // A tag of "null", or a tag of four characters or fewer such as "" or "http", counts as
        // missing. Any longer tag opens LicenseAgreementActivity titled "Doctor Signature" with
        // the tag as its URL.
        if(view.getTag().toString().equals("null")){
            Toast.makeText(getActivity(),"Doctor Signature not found",Toast.LENGTH_SHORT).show();
        }else{
            if(view.getTag().toString().length()<=4){
                Toast.makeText(getActivity(),"Doctor Signature not found",Toast.LENGTH_SHORT).show();
            }else {
                Intent iLicense = new Intent(getActivity(), LicenseAgreementActivity.class);
                iLicense.putExtra("title","Doctor Signature");
                iLicense.putExtra("url",view.getTag().toString());
                startActivity(iLicense);
            }
        }
    }

    /**
     * Applies the same "null" and length-of-four checks as showDoctorSignature, but opens the page
     * titled "Generic Info".
     */
    private void showGenericInfo(View view){
        if(view.getTag().toString().equals("null")){
            Toast.makeText(getActivity(),"No generic info found",Toast.LENGTH_SHORT).show();
        }else{
            if(view.getTag().toString().length()<=4){
                Toast.makeText(getActivity(),"No generic info found",Toast.LENGTH_SHORT).show();
            }else {
                Intent iLicense = new Intent(getActivity(), LicenseAgreementActivity.class);
                iLicense.putExtra("title","Generic Info");
                iLicense.putExtra("url",view.getTag().toString());
                startActivity(iLicense);
            }
        }
    }
}
