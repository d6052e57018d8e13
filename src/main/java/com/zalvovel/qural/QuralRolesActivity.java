/*
 * Lets the user pick a role (doctor, citizen, pharmacy or lab) and routes to the next screen, with
 * a "login here" link to LoginActivity. The first press on each role shows a full-screen dialog
 * with that role's image, tracked by a ROLE_* boolean in the default SharedPreferences; later
 * presses skip the dialog. Non-citizen roles open OtpActivity with a "role" extra. The citizen
 * role opens PatientSignInActivity with fromRole set to true, but only while the device is online.
 * onClick debounces taps, and enableUserInteractions clears the flags so each dialog shows again.
 */
package com.zalvovel.qural;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.patient.PatientSignInActivity;
import com.zalvovel.patient.pharmacyOrdering.utils.Utils;
import com.zalvovel.vo.VO;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class QuralRolesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Elapsed-realtime timestamp of the last accepted tap. It starts at 0.
     */
    private long mLastClickTime = 0;
    /**
     * Overlay filled and shown by welcometoQural.
     */
    LinearLayout welcomeLayout;
    /**
     * Holds the ROLE_DOCTOR, ROLE_PHARMACY, ROLE_LAB and ROLE_PATIENT flags, which record that a
     * role's intro dialog has been shown.
     */
    private SharedPreferences preferences;
    /**
     * Kept as a field so the listeners created inside displayUserInteractionDialog can cancel it.
     */
    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qural_roles);
        Appsee.start(VO.APSEE_KEY);
        LinearLayout doctor_TV = (LinearLayout) findViewById(R.id.doctor_TV);
        LinearLayout citizen_TV = (LinearLayout) findViewById(R.id.citizen_TV);
        LinearLayout pharmacy_TV = (LinearLayout) findViewById(R.id.pharmacy_TV);
        LinearLayout lab_TV = (LinearLayout) findViewById(R.id.lab_TV);

        TextView choose_role_TV = (TextView) findViewById(R.id.choose_role_TV);
        TextView copy_right_TV = (TextView) findViewById(R.id.copy_right_TV);
        final TextView login_TV = (TextView) findViewById(R.id.login_TV);

        welcomeLayout = (LinearLayout) findViewById(R.id.natasha_message_container);

        choose_role_TV.setTypeface(Util.setPTSansBoldFont(QuralRolesActivity.this));
        login_TV.setTypeface(Util.setPTSansBoldFont(QuralRolesActivity.this));
        copy_right_TV.setTypeface(Util.setPTSansBoldFont(QuralRolesActivity.this));

        doctor_TV.setOnClickListener(this);
        citizen_TV.setOnClickListener(this);
        pharmacy_TV.setOnClickListener(this);
        lab_TV.setOnClickListener(this);

        // Assigned in onCreate, before any tap can reach pressedOnClick, which reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The clickable span covers only the appended login text. It starts at the total length
        // minus that text's length. Example: the 16-character prefix plus a 10-character link
        // gives a span from 16 to 26.
        SpannableStringBuilder builder = new SpannableStringBuilder("Already a user? ");

        builder.append(getString(R.string.loginhere));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Disables the link so a second tap cannot start another LoginActivity before this
                // one finishes. Hiding the keyboard first keeps it from carrying over to the next
                // screen.
                login_TV.setEnabled(false);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                Util.hide_keyboard_from(QuralRolesActivity.this, login_TV);

                Intent loginIntent=new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Draws the link text in the aqua colour with an underline.
                textPaint.setColor(getResources().getColor(R.color.aqua));
                textPaint.setUnderlineText(true);
            }
        };
        builder.setSpan(clickableSpan, builder.length() - getString(R.string.loginhere).length(), builder.length(), 0);

        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
        login_TV.setMovementMethod(LinkMovementMethod.getInstance());
        login_TV.setText(builder, TextView.BufferType.SPANNABLE);

    }

    /**
     * The View parameter gives this the shape of a layout onClick handler. Each of the four flags
     * is reset in its own edit, committed synchronously. The next press on any role then shows its
     * intro dialog again.
     */
    public void enableUserInteractions(View v) {
        preferences.edit().putBoolean("ROLE_LAB", false).commit();
        preferences.edit().putBoolean("ROLE_PHARMACY", false).commit();
        preferences.edit().putBoolean("ROLE_PATIENT", false).commit();
        preferences.edit().putBoolean("ROLE_DOCTOR", false).commit();
        Snackbar.make(v, "Enabled user interactions.", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Empty body; a view that calls it gets no effect.
     */
    public void gotoGimbal(View v) {
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come within 1000 ms of the last accepted one, and dropped taps do not
        // move the timestamp. Example: with the last tap at 5000, a tap at 5800 is dropped and one
        // at 6100 is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(v);
    }

    /**
     * Builds a title-less dialog with a transparent background and the role image, sized to fill
     * the screen. The message argument is not placed in any view here. Only
     * Resources.NotFoundException is caught, and it is logged.
     */
    private void displayUserInteractionDialog(Drawable user_drawable, String message, final String role) {

        try {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.user_interaction_dialog);
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.transparent_color));

            dialog.setCancelable(true);

            RelativeLayout userLyt = (RelativeLayout) dialog.findViewById(R.id.userLyt);
            TextView btnOK = (TextView) dialog.findViewById(R.id.btnOK);
            final ImageView image_role = (ImageView) dialog.findViewById(R.id.image_role);

            image_role.setImageDrawable(user_drawable);

            // OK closes the dialog and continues with the same routing as a repeat press on the
            // role. The one difference is that both branches here use the slide-in transition.
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (!role.equalsIgnoreCase("Citizen")) {
                        Intent intent = new Intent(QuralRolesActivity.this, OtpActivity.class);
                        Appsee.addEvent(getString(R.string.clicked_on_role)+role);
                        intent.putExtra("role", role);
                        startActivity(intent);
                        finish();
                        QuralRolesActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    } else {
                        // When offline, the warning shows and this screen stays. The citizen flag
                        // is already set, so the next citizen tap takes the direct path.
                        if (Utils.isOnline(getApplicationContext())){
                            Intent intent = new Intent(QuralRolesActivity.this, PatientSignInActivity.class);
                            intent.putExtra("fromRole",true);
                            Appsee.addEvent(getString(R.string.clicked_on_role)+role);
                            startActivity(intent);
                            finish();
                            QuralRolesActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        } else {
                            Util.displayDialog(getApplicationContext(), "Please check your internet connection.", SweetAlertDialog.WARNING_TYPE);
                        }
                    }
                }
            });

            // Tapping the full-screen background layout dismisses the dialog.
            // setCanceledOnTouchOutside(false) would have no outside area to act on, and the back
            // key still cancels because the dialog is cancelable.
            userLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // The current window attributes are copied first, so only width and height change and
            // the centred gravity set above is kept.
            lp.copyFrom(window.getAttributes());
            //This makes the dialog take up the full width and height
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(lp);
            dialog.show();

        } catch (Resources.NotFoundException e) {
            Log.d("QuralRoles", e.getMessage());
        }

    }

    /**
     * Shows the welcome overlay with the given text. A tap anywhere on the overlay hides it and
     * opens OtpActivity for the role. Unlike the other role paths, this activity is not finished,
     * so back returns here.
     */
    private void welcometoQural(final String message, final String role) {
        welcomeLayout.setVisibility(View.VISIBLE);
        TextView natasha_message = (TextView) welcomeLayout.findViewById(R.id.natasha_message);
        TextView natasha_description = (TextView) welcomeLayout.findViewById(R.id.natasha_description);
        natasha_message.setText(getString(R.string.welcome_to_qural));
        natasha_description.setText(message);
        Button goto_Login = (Button) welcomeLayout.findViewById(R.id.natasha_button);
        goto_Login.setText(getString(R.string.ready_togo));
        welcomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                welcomeLayout.setVisibility(View.GONE);
                Intent intent = new Intent(QuralRolesActivity.this, OtpActivity.class);
                intent.putExtra("role", role);
                Appsee.addEvent(getString(R.string.clicked_on_role)+role);
                startActivity(intent);
            }
        });
    }

    /**
     * Each case sets its flag before showing the dialog, so dismissing the dialog without OK still
     * counts as seen. The role strings passed on are "Doctor", "Pharmacy", "Labs" and "Citizen".
     * The direct non-citizen paths finish without the slide transition.
     */
    public void pressedOnClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_TV:
                if (!preferences.getBoolean("ROLE_DOCTOR", false)) {
                    preferences.edit().putBoolean("ROLE_DOCTOR", true).commit();
                    Drawable roleImage = getResources().getDrawable(R.drawable.doctor__);
                    displayUserInteractionDialog(roleImage, getString(R.string.doctor_signup_info), "Doctor");
                } else {
                    Intent intent = new Intent(QuralRolesActivity.this, OtpActivity.class);
                    intent.putExtra("role", "Doctor");
                    Appsee.addEvent(getString(R.string.clicked_on_role)+"Doctor");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.pharmacy_TV:
                if (!preferences.getBoolean("ROLE_PHARMACY", false)) {
                    preferences.edit().putBoolean("ROLE_PHARMACY", true).commit();
                    Drawable roleImage = getResources().getDrawable(R.drawable.pharmacy_);
                    displayUserInteractionDialog(roleImage, getString(R.string.pharmacy_signup_info), "Pharmacy");
                } else {
                    Intent intent = new Intent(QuralRolesActivity.this, OtpActivity.class);
                    intent.putExtra("role", "Pharmacy");
                    Appsee.addEvent(getString(R.string.clicked_on_role)+"Pharmacy");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.lab_TV:
                if (!preferences.getBoolean("ROLE_LAB", false)) {
                    preferences.edit().putBoolean("ROLE_LAB", true).commit();
                    Drawable roleImage = getResources().getDrawable(R.drawable.lab__);
                    displayUserInteractionDialog(roleImage, getString(R.string.lab_signup_info), "Labs");
                } else {
                    Intent intent = new Intent(QuralRolesActivity.this, OtpActivity.class);
                    intent.putExtra("role", "Labs");
                    Appsee.addEvent(getString(R.string.clicked_on_role)+"Labs");
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.citizen_TV:
                if (!preferences.getBoolean("ROLE_PATIENT", false)) {
                    preferences.edit().putBoolean("ROLE_PATIENT", true).commit();
                    Drawable roleImage = getResources().getDrawable(R.drawable.patient__);
                    displayUserInteractionDialog(roleImage, getString(R.string.patient_signup_info), "Citizen");
                } else {
                    // The direct citizen path also needs a connection. Offline, a warning dialog
                    // shows and the user stays on this screen.
                    if (Utils.isOnline(this)){
                        Intent intent = new Intent(QuralRolesActivity.this, PatientSignInActivity.class);
                        Appsee.addEvent(getString(R.string.clicked_on_role)+"Citizen");
                        intent.putExtra("fromRole",true);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    } else {
                        Util.displayDialog(this, "Please check your internet connection.", SweetAlertDialog.WARNING_TYPE);
                    }
                }
                break;
        }
    }
}
