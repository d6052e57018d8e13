/*
 * Shows the signed-in patient's ID card, filled from a profile request to the server. onCreate
 * sets the layout and calls initViws, which binds the views and the toolbar and then calls
 * getProfile. getProfile first registers a callback in the shared VO.getPostJsonmap under the
 * myprofile string, then posts the user's id to URLS.GET_MYPROFILE with that same string as key.
 * The callback fills the text fields, stores the picture URL in VO.PROFILE_PIC and loads the
 * profile and QR images with Picasso.
 */
package com.zalvovel.patient;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientIdCardActivity extends AppCompatActivity {
    ImageView qrImage;
    ShimmerFrameLayout shimmerFrame;
    CardView idCardView;
    ImageView profileImage;
    TextView patientName, patientAge, patientGender, patientMobile, patientId;

    private void getProfile() {
        // The shimmer runs as a loading placeholder until the callback hides it and stops it.
        shimmerFrame.startShimmerAnimation();
        HttpPostConnection httpPostConnection = new HttpPostConnection();
        VO.getPostJsonmap.put(getString(R.string.myprofile), new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject response) {
                try {
                    // Parsing json object
                    Log.v("JSON==?>", response.toString());
                    idCardView.setVisibility(View.VISIBLE);
                    shimmerFrame.setVisibility(View.GONE);
                    // Kept in the shared VO field and used as the image URL a few lines below.
                    VO.PROFILE_PIC = response.getString("profilePicString");


                    // A JSON null comes back from getString as the text "null" and is shown as
                    // empty; otherwise a leading space is added, e.g. 42 becomes " 42". A missing
                    // key throws and skips every step after it.
                    patientId.setText((response.getString("id").equals("null") ? "" : " " + response.getString("id")));
                    patientName.setText((response.getString("firstName").equals("null") ? "" : " " + response.getString("firstName")));
                    // For example, "35" is shown as " 35 Years".
                    patientAge.setText((response.getString("patientAge").equals("null") ? "" : " " + response.getString("patientAge") + " Years"));
                    patientMobile.setText((response.getString("phoneNum").equals("null") ? "" : " " + response.getString("phoneNum")));
                    // "1" gives " Male" and any other non-null value gives " Female"; a null sexId
                    // leaves the layout's text as it is.
                    if (!response.getString("sexId").equals("null")) {
                        patientGender.setText(" " + (response.getString("sexId").equals("1") ? "Male" : "Female"));
                    }

                    // The same drawable serves as placeholder and error image. NO_CACHE makes
                    // Picasso skip its memory cache, so a changed picture at the same URL is
                    // fetched again.
                    Picasso.with(PatientIdCardActivity.this)
                            .load(VO.PROFILE_PIC)
                            .placeholder(R.drawable.id_person).error(R.drawable.id_person)
                            .memoryPolicy(MemoryPolicy.NO_CACHE).into(profileImage);


                    // Drops any cached copy for the QR URL before loading it again.
                    Picasso.with(PatientIdCardActivity.this).invalidate(VO.PATIENT_QR_CODE);
                    Picasso.with(PatientIdCardActivity.this).load(VO.PATIENT_QR_CODE).memoryPolicy(MemoryPolicy.NO_CACHE).into(qrImage);
                    shimmerFrame.setVisibility(View.GONE);
                    shimmerFrame.stopShimmerAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        JSONObject params = new JSONObject();
        try {
            params.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpPostConnection.getPostResponse_WithAsyn(PatientIdCardActivity.this, URLS.GET_MYPROFILE, params, getString(R.string.myprofile));
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    private void initViws() {
        patientId = findViewById(R.id.patient_Id);
        patientName = findViewById(R.id.patient_Id_name);
        patientAge = findViewById(R.id.patient_Id_age);
        patientGender = findViewById(R.id.patient_Id_gender);
        patientMobile = findViewById(R.id.patient_Id_mobile);
        profileImage = findViewById(R.id.id_profile);
        idCardView=findViewById(R.id.idCardView);
        shimmerFrame = findViewById(R.id.shimmer_view_container);
        qrImage = findViewById(R.id.qrImg);

        Toolbar tlb = findViewById(R.id.toolbar_idcard);
        setSupportActionBar(tlb);
        tlb.setNavigationIcon(R.drawable.icn_left);

        tlb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the reverse slide animation for the activity that is closing.
                overridePendingTransition(R.anim.right_slide_in_reverse,
                        R.anim.right_slide_out_reverse);
                finish();
            }
        });

        // Called last, so every view the callback writes to is bound before the request starts.
        getProfile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_card);
        initViws();

    }
}
