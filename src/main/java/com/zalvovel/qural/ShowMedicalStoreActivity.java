/*
 * Shows the details of a pharmacy or lab passed as a MedicalStore in the "store" extra and offers
 * a button to unassign it. The "fromLabs" extra picks both the toolbar title and the request: labs
 * post to the lab-unassign URL, and stores post to a patient or doctor unassign URL chosen by the
 * app user's role. Each request first registers a response handler in VO.getPostJsonmap under the
 * same key it passes to HttpPostConnection, and that handler shows the server message in a dialog
 * whose OK button closes the screen. The "unSelect" extra hides the unassign button.
 */
package com.zalvovel.qural;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import org.json.JSONObject;

public class ShowMedicalStoreActivity extends BaseActivity {

    private TextView store_name ,store_address , store_mobile ,store_email;
    private Button mUnassignButton;
    /**
     * Stays false unless the intent carries "fromLabs"; it decides both the title and which
     * unassign request is sent.
     */
    private boolean isFromLabs = false;
    RelativeLayout progressLayout;
    LinearLayout storeMobileView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_medical_store);
        Toolbar toolbar = (Toolbar) findViewById(R.id.show_medicalstore);
        progressLayout = (RelativeLayout) findViewById(R.id.rLay);
        storeMobileView = (LinearLayout) findViewById(R.id.store_mobile_view);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);

        if (getIntent() != null) {
        if (getIntent().getExtras().containsKey("fromLabs")) {
                isFromLabs = getIntent().getExtras().getBoolean("fromLabs");
            }
        }

        if(isFromLabs){
            ((TextView) toolbar.findViewById(R.id.myTitle)).setText("Lab Details");
        }else{
            ((TextView) toolbar.findViewById(R.id.myTitle)).setText("Pharmacy Details");
        }


        mUnassignButton = (Button) findViewById(R.id.delete_mystore_btn);

        store_address =  (TextView)findViewById(R.id.store_address) ;
        store_mobile =  (TextView)findViewById(R.id.store_mobile) ;
        store_name =  (TextView)findViewById(R.id.store_name) ;
        store_email =  (TextView)findViewById(R.id.store_email) ;
        Appsee.start(VO.APSEE_KEY);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });
        if (getIntent() != null) {
            final MedicalStore medicalStore = (MedicalStore) getIntent().getSerializableExtra("store");
            // An empty store name shows as "N/A".
            if (medicalStore.getMedicalStoreName().length() > 0) {
                store_name.setText(medicalStore.getMedicalStoreName());
            }else
                store_name.setText("N/A");

            store_address.setText(medicalStore.getAddress() + medicalStore.getCity());

            // Email is set only when it is non-null and non-empty; otherwise the layout's default
            // text stays.
            if (medicalStore.getEmail() != null && !medicalStore.getEmail().equalsIgnoreCase(""))
                store_email.setText(medicalStore.getEmail());

            // Both numbers default to "NA"; the phone number replaces it only when it is non-empty
            // and not the literal text "null".
            String mobile ="NA", landline = "NA";

            if(medicalStore.getPhoneNo().length()>0 && !medicalStore.getPhoneNo().equals("null")){
                mobile = medicalStore.getPhoneNo();
            }

            if(medicalStore.getLandline().length()>0 && !medicalStore.getPhoneNo().equals("null")){
                landline = medicalStore.getLandline();
            }

            store_mobile.setText(mobile);
            // The underline marks the number as tappable.
            store_mobile.setPaintFlags(store_mobile.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
            store_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap passes the trimmed number to contact, except when the field holds the
                    // "NA" placeholder.
                    if(!store_mobile.getText().toString().trim().equalsIgnoreCase("NA"))
                    contact(store_mobile.getText().toString().trim());
                }
            });
            // Callers that pass unSelect=true get a read-only view with no unassign button.
            if (getIntent().getBooleanExtra("unSelect", false)) {
                mUnassignButton.setVisibility(View.GONE);
            } else {
                mUnassignButton.setVisibility(View.VISIBLE);
            }
            mUnassignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled for the whole request; the failure paths re-enable it, while on
                    // success the dialog closes the screen.
                    mUnassignButton.setClickable(false);

                    try {
                        if(isFromLabs){
                            try {
                                progressLayout.setVisibility(View.VISIBLE);
                                // The lab path uses the key "Loading"; its OK button closes the
                                // screen without setting a result.
                                VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                                    @Override
                                    public void getPostJsonObject(JSONObject jsonObject) {
                                        try {
                                            progressLayout.setVisibility(View.GONE);
                                            Log.v("RES"," "+jsonObject.toString());
                                            final SweetAlertDialog pDialog = new SweetAlertDialog(ShowMedicalStoreActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                            pDialog.setTitleText(jsonObject.getString("message"));
                                            pDialog.setConfirmText("OK");
                                            pDialog.setCancelable(false);
                                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    finish();
                                                }
                                            });
                                            pDialog.show();
                                        } catch (Exception e) {
                                            mUnassignButton.setClickable(true);
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                JSONObject jsonObjectData = new JSONObject();

                                // userId is sent as a nested {"id": number} object, the lab id as
                                // "id", and the store's email as entryLabString.
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                                jsonObjectData.put("userId", jsonObject1);

                                jsonObjectData.put("id", medicalStore.getId());
                                jsonObjectData.put("entryLabString", medicalStore.getEmail());
                                new HttpPostConnection().getPostResponse_WithAsyn(ShowMedicalStoreActivity.this, URLS.PATIENT_UNASSIGN_LAB, jsonObjectData, "Loading");
                            }catch (Exception e){
                                e.printStackTrace();
                                progressLayout.setVisibility(View.GONE);
                                mUnassignButton.setClickable(true);
                            }

                        }
                        else {
                            progressLayout.setVisibility(View.VISIBLE);
                            // The store path keys its handler with the unassign_store string
                            // resource, which matches the key passed to both request calls below.
                            VO.getPostJsonmap.put(getString(R.string.unassign_store), new VO.getPostResponse() {
                                @Override
                                public void getPostJsonObject(JSONObject jsonObject) {
                                    try {
                                        progressLayout.setVisibility(View.GONE);

                                        final SweetAlertDialog pDialog = new SweetAlertDialog(ShowMedicalStoreActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                        pDialog.setTitleText(jsonObject.getString("message"));
                                        pDialog.setConfirmText("OK");
                                        pDialog.setCancelable(false);
                                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Reports RESULT_OK to the caller when the screen
                                                // was opened with a store, so the caller can react
                                                // to the removal.
                                                if (getIntent().hasExtra("store")) {
                                                    Intent intent = new Intent();
                                                    setResult(RESULT_OK, intent);
                                                }
                                                finish();
                                            }
                                        });
                                        pDialog.show();
                                    } catch (Exception e) {
                                        progressLayout.setVisibility(View.GONE);
                                        mUnassignButton.setClickable(true);
                                        e.printStackTrace();
                                    }
                                }
                            });

                            JSONObject jsonObjectData = new JSONObject();

                            // The "Patient" role sends userId and medicalStore to the patient URL;
                            // any other role sends doctorId and storeUserId to the doctor URL;
                            // both send the store's email as roleOrNew.
                            if (Util._db.getAppUser().RoleCode.equals("Patient")) {
                                jsonObjectData.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                                jsonObjectData.put("medicalStore", medicalStore.getId());
                                jsonObjectData.put("roleOrNew", medicalStore.email);
                                new HttpPostConnection().getPostResponse_WithAsyn(ShowMedicalStoreActivity.this, URLS.PATIENT_UNASSIGN_MYSTORE, jsonObjectData, getString(R.string.unassign_store));
                            } else {
                                jsonObjectData.put("doctorId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                                jsonObjectData.put("storeUserId", medicalStore.getId());
                                jsonObjectData.put("roleOrNew", medicalStore.email);
                                new HttpPostConnection().getPostResponse_WithAsyn(ShowMedicalStoreActivity.this, URLS.UNASSIGN_MYSTORE, jsonObjectData, getString(R.string.unassign_store));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // Without an intent there is no store to unassign, so the button is hidden.
            mUnassignButton.setVisibility(View.GONE);
        }
    }
}
