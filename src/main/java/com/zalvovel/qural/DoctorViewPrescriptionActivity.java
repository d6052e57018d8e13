/*
 * Screen with a toolbar whose back icon closes it and whose title shows the past-prescriptions
 * text, hosting a PatientsHistoryFragment in the addpatient_allfragment container. The mobileno,
 * id and patientID extras are copied under the same keys into the fragment's arguments; if there
 * is no intent, a toast reports that no mobile number was found.
 */
package com.zalvovel.qural;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.vo.VO;

public class DoctorViewPrescriptionActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_patient_search_all);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);

        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        TextView tvarticleTitle = (TextView) toolbar.findViewById(R.id.tvTitle);

        tvarticleTitle.setText(getResources().getString(R.string.view_past_prescriptions));

        Appsee.start(VO.APSEE_KEY);
        if (getIntent() != null) {

            Fragment l_fragment = null;

            l_fragment = new PatientsHistoryFragment();
            Bundle data = new Bundle();
            // Keys stay identical, so the fragment reads each value under the name the caller
            // used.
            data.putString("mobileno", getIntent().getExtras().getString("mobileno"));
            data.putString("id", getIntent().getExtras().getString("id"));
            data.putString("patientID", getIntent().getExtras().getString("patientID"));
            l_fragment.setArguments(data);

            getSupportFragmentManager().beginTransaction().add(R.id.addpatient_allfragment, l_fragment).commit();


        } else
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_mobile_number_found), Toast.LENGTH_LONG).show();
    }


}
