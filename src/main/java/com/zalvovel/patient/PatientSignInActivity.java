package com.zalvovel.patient;

import android.content.Intent;
import android.view.View;

import com.zalvovel.qural.LoginActivity;
import com.zalvovel.qural.OtpActivity;
import com.zalvovel.qural.QuralRolesActivity;
import com.zalvovel.qural.R;

/**
 * The citizen's sign-in screen: LoginActivity's form, sign-in (URLS.USER_SIGNIN) and routing, with
 * "create account" leading to the citizen OTP sign-up instead of the role picker. OtpActivity
 * returns here on back because it is started with "fromSocialScreen".
 */
public class PatientSignInActivity extends LoginActivity {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.welcome_create_account_BTN) {
            Intent intent = new Intent(this, OtpActivity.class);
            intent.putExtra("role", "Citizen");
            intent.putExtra("fromSocialScreen", true);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // The role picker finishes itself when it opens this screen with "fromRole".
        if (getIntent().getBooleanExtra("fromRole", false)) {
            startActivity(new Intent(this, QuralRolesActivity.class));
            overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
        }
        finish();
    }
}
