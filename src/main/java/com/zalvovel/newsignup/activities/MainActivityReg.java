/*
 * Runs a registration screen where the user enters a mobile number through a country code picker
 * linked to a text field. A text watcher enables and colours the verify button only while the
 * picker reports a valid full number. The sign-up button toggles a bottom sheet that starts
 * hidden, and the back key hides an expanded sheet before it closes the screen. Both buttons go
 * through a one-second click debounce.
 */
package com.zalvovel.newsignup.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hbb20.CountryCodePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.qural.R;

public class MainActivityReg extends BaseActivity implements View.OnClickListener {

    private CountryCodePicker phoneInputView;
    private EditText editMobile;
    private SharedPreferences preferences;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout bottomSheet;
    Button signUpButton;
    Button verifyButton;
    RelativeLayout contentLayout;
    /**
     * This holds the elapsedRealtime of the last accepted click; starting at 0 lets the first
     * click pass.
     */
    private long mLastClickTime = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_reg);
        bottomSheet = findViewById(R.id.bottom_sheet);
         signUpButton = findViewById(R.id.lyt_signup);
        verifyButton = findViewById(R.id.verifybtn);

        contentLayout = findViewById(R.id.content_main);
        initializeCcp();
        // The bottom sheet starts hidden, so the first sign-up tap moves it from hidden to
        // expanded.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // The method reference routes both buttons through onClick, so they share a single
        // debounce timestamp.
        signUpButton.setOnClickListener(this::onClick);

        verifyButton.setOnClickListener(this::onClick);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // This reads the behaviour's current state rather than newState and greys the
                // background once the sheet is expanded; only onBackPressed sets it back to white.
                if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                    contentLayout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });


    }

    private void initializeCcp(){
        phoneInputView = findViewById(R.id.ccp);
        editMobile = findViewById(R.id.editMobilex);
        // Linking the field lets isValidFullNumber check the typed digits together with the
        // selected country's code.
        phoneInputView.registerCarrierNumberEditText(editMobile);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The code only applies a saved "countrycode" name code if one exists; otherwise the
        // picker keeps its own default country.
        if(preferences.getString("countrycode", null)!=null){
            phoneInputView.setDefaultCountryUsingNameCode(preferences.getString("countrycode", null));
            phoneInputView.resetToDefaultCountry();
        }
        editMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The check runs on every text change, so the button's colour and enabled state
                // always match the current input.
                if (phoneInputView.isValidFullNumber()) {
                    verifyButton.setBackgroundColor(getResources().getColor(R.color.new_account));
                    verifyButton.setEnabled(true);

                } else {
                    verifyButton.setBackgroundColor(getResources().getColor(R.color.btn_disable_color));
                    verifyButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void pressedOnClick(View v) {
        int id = v.getId();
        if (id == R.id.lyt_signup) {
            toggleBottomSheet();
        }else if (id == R.id.verifybtn){
            // An invalid number shows an alert; a valid one only dismisses the keyboard, and
            // nothing more happens here.
            if (!phoneInputView.isValidFullNumber()) {
                dismissKeyBoard();
                showAlert(true, "", getString(R.string.enter_valid_mobile_no));
            } else {
                dismissKeyBoard();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only an expanded sheet is hidden on back; from any other state, collapsed included, the
        // activity finishes.
        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }else{
            finish();
        }

    }

    public void toggleBottomSheet() {
        // Any state other than expanded becomes expanded, and expanded becomes collapsed, not
        // hidden.
        bottomSheetBehavior.setState(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onClick(View v) {
        // For example, with an accepted click at 5000 ms, a click at 5600 ms gives 600 < 1000, so
        // it is dropped and the timestamp is not changed; a click at 6100 ms gives 1100 and is
        // accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(v);
    }
}
