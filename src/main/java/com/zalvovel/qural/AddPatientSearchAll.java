/*
 * Shows an AllPatients_Fragment, given argument "from" = 2, under a "Search Patient" toolbar. It
 * also publishes the live instance in a static field so other code can call navToAddPatient, which
 * opens AddPatient with callFrom 2 and closes this screen.
 */
package com.zalvovel.qural;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.vo.VO;

public class AddPatientSearchAll extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
     * older instance being destroyed cannot wipe a newer one.
     */
    public static AddPatientSearchAll ADDPATIENTSEARCH_INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient_search_all);
        Toolbar toolbar = findViewById(R.id.toolbar_id);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        TextView barTitle = (TextView) toolbar.findViewById(R.id.tool_title_id);
        barTitle.setText("Search Patient");
        ADDPATIENTSEARCH_INSTANCE = this;
        Appsee.start(VO.APSEE_KEY);
        Fragment fragment = new AllPatients_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", 2);
        fragment.setArguments(bundle);
        // After recreation the fragment manager restores the earlier fragment, so one is added
        // only on first creation; otherwise two would stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.addpatient_allfragment, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (ADDPATIENTSEARCH_INSTANCE == this) {
            ADDPATIENTSEARCH_INSTANCE = null;
        }
        super.onDestroy();
    }

    public void navToAddPatient() {
        startActivity(new Intent(getApplicationContext(), AddPatient.class).putExtra("callFrom", 2));
        // Finishing after the start means going back from AddPatient skips this search screen.
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

    }

}
