/*
 * Hosts QRScannerFragment on a screen with a "Patient Details" toolbar, passing it the Bundle
 * stored under "QRvalues" in the launching intent's extras as its arguments. The toolbar arrow
 * simply finishes the activity.
 */
package com.zalvovel.qural;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.vo.VO;

public class QRScannerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient_search_all);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        final TextView tvToolbar = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        tvToolbar.setText("Patient Details");

        //listener for back press
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Appsee.start(VO.APSEE_KEY);
        final Fragment addPatientFragment = new QRScannerFragment();
        // The launching intent must carry extras; a missing "QRvalues" entry leaves the fragment
        // with null arguments.
        addPatientFragment.setArguments(this.getIntent().getExtras().getBundle("QRvalues"));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added without a back-stack entry, so the back key closes the whole
        // activity.
        fragmentTransaction.add(R.id.addpatient_allfragment, addPatientFragment).commit();
    }
}
