package com.zalvovel.patient;

import android.os.Bundle;

import com.zalvovel.qural.OtpActivity;

/**
 * Patient sign-up with personal details (name, phone, e-mail, password, location), verified by
 * OTP: OtpActivity's citizen flow (GET_OTP, PATIENT_SIGNUP, then USER_SIGNIN).
 */
public class Patient_SignUP_Activity_PersonalInfo extends OtpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("role", "Citizen");
        super.onCreate(savedInstanceState);
    }
}
