/*
 * Hosts a PrescriptionFragment for the id given in the "id" int extra and returns with a reverse
 * slide when the toolbar back arrow is tapped. A static reference to the live instance is kept for
 * other code to reach.
 */
package com.zalvovel.patient;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.qural.R;
import com.zalvovel.store.PrescriptionFragment;
import com.zalvovel.vo.VO;

public class ViewPatientPrescriptionActivity extends AppCompatActivity {

    /**
     * Set on every onCreate, so it holds the most recently created instance; cleared when that instance is destroyed.
     */
    public static ViewPatientPrescriptionActivity INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient_search_all);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText("Prescription Details");
        INSTANCE = this;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(
                        R.anim.right_slide_in_reverse,
                        R.anim.right_slide_out_reverse);
            }
        });

        Appsee.start(VO.APSEE_KEY);

        // The second argument 3 is passed to the fragment as given; the extras must be present or
        // getExtras() returns null here.
        PrescriptionFragment fragment = PrescriptionFragment.newInstance(getIntent().getExtras().getInt("id"), 3);
        getSupportFragmentManager().beginTransaction().add(R.id.addpatient_allfragment, fragment).commit();

    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer instance has replaced it, so destroying an old screen leaves
        // the current one reachable.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }
}
