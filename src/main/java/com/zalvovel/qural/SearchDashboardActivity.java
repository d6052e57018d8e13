/*
 * Offers a patient search hub with three tiles that open doctor, lab and pharmacy search screens,
 * plus back and home controls that close it. Every tile and the back control go through onClick,
 * which drops taps that come within one second of the last accepted one before pressedOnClick
 * routes by view id. A help target is shown on the doctor tile only on first visit, tracked by a
 * flag in the default SharedPreferences.
 */
package com.zalvovel.qural;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.labs.SearchLabsActvity;
import com.zalvovel.patient.AssignDoctorActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.SearchPharmaciesActivity;
import com.zalvovel.vo.VO;

public class SearchDashboardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the elapsedRealtime of the last accepted click. Starting at 0 lets the first click
     * through.
     */
    private long mLastClickTime = 0;
    private ImageView imgHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_dashboard);
        Appsee.start(VO.APSEE_KEY);

        RelativeLayout searchDocLayout = (RelativeLayout) findViewById(R.id.searchDoc);
        RelativeLayout searchLabLayout = (RelativeLayout) findViewById(R.id.searchLab);
        RelativeLayout searchPharmaLayout = (RelativeLayout) findViewById(R.id.searchPharma);
        LinearLayout searchBackLayout = (LinearLayout) findViewById(R.id.layoutBackBtn);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Search");

        searchDocLayout.setOnClickListener(this);
        searchLabLayout.setOnClickListener(this);
        searchPharmaLayout.setOnClickListener(this);
        searchBackLayout.setOnClickListener(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Show the search help only the first time
        if (!preferences.getBoolean("SHOW_HELP_SEARCH_MODULE", false)) {
            // The flag is written before the help is shown, so it never appears again even if it
            // is closed before being read.
            preferences.edit().putBoolean("SHOW_HELP_SEARCH_MODULE", true).apply();
            showTapTarget(searchDocLayout, getString(R.string.search_module_patient), "search_pateint");
        }

        imgHome = findViewById(R.id.img_home);
        imgHome.setVisibility(View.VISIBLE);
        // The home icon uses the same exit path as back, including its animation.
        imgHome.setOnClickListener(v-> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The reverse slide animation matches the forward slide used when the search screens are
        // opened.
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
    }


    public void onClick(View v) {
        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(v);
    }

    private void pressedOnClick(View v) {
        // Doctor and lab search both receive the current user's QuralUserID as "id", and doctor
        // search also receives "fromNew" set to "showdoc". Pharmacy search receives
        // showMyPharmacys set to true instead. Any other view id does nothing.
        switch (v.getId()) {
            case R.id.searchDoc: {
                Appsee.addEvent(getString(R.string.appsee_patient_search_doctor));
                Intent startSearchDocActivityIntent = new Intent(SearchDashboardActivity.this, AssignDoctorActivity.class);
                startSearchDocActivityIntent.putExtra("id", Util._db.getAppUser().QuralUserID);
                startSearchDocActivityIntent.putExtra("fromNew", "showdoc");
                startActivity(startSearchDocActivityIntent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                break;
            }

            case R.id.searchLab: {
                Appsee.addEvent(getString(R.string.appsee_patient_search_lab));
                Intent startSearchLabsIntent = new Intent(SearchDashboardActivity.this, SearchLabsActvity.class);
                startSearchLabsIntent.putExtra("id", Util._db.getAppUser().QuralUserID);
                startActivity(startSearchLabsIntent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                break;
            }

            case R.id.searchPharma: {
                Appsee.addEvent(getString(R.string.appsee_patient_search_pharma));
                Intent startSearchPharmaIntent = new Intent(SearchDashboardActivity.this, SearchPharmaciesActivity.class);
                startSearchPharmaIntent.putExtra("showMyPharmacys", true);
                startActivity(startSearchPharmaIntent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                break;
            }

            case R.id.layoutBackBtn: {
                onBackPressed();
                break;
            }
        }

    }
}
