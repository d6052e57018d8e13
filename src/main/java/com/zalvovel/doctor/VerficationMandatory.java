/*
 * Explains that verification is mandatory and, when the understand text is tapped, sends the user
 * back to the login screen with an Exit_App extra of Yes and then closes itself.
 */
package com.zalvovel.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.qural.LoginActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

public class VerficationMandatory extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Appsee.start(VO.APSEE_KEY);
        Appsee.addEvent("Showing Verification Mandatory");
        setContentView(R.layout.verification_mandatory_layout);
        TextView understandClick = (TextView) findViewById(R.id.understand);
        understandClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Return to the login screen, which closes the app on "Exit_App"
                Intent i = new Intent(VerficationMandatory.this,
                        LoginActivity.class);
                // CLEAR_TOP brings back the login screen already in the task and closes the
                // activities above it, rather than stacking another copy on top.
                i.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("Exit_App", "Yes");
                startActivity(i);
                finish();
            }
        });
    }

}
