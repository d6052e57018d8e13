/*
 * Shows one person's details passed in through intent extras: a patient, or a receptionist when
 * the integer extra "from" equals 3. onCreate fills read-only fields from the extras and, in
 * receptionist mode, wires a delete button. The toolbar Edit item switches the name and mobile
 * fields into edit mode, and pressing it again as Done validates them and posts the patient
 * update. Each server call first stores a callback in VO.getPostJsonmap under a string key and
 * then passes the same key with the request to HttpPostConnection. A successful delete or update
 * closes the screen with the reverse slide animation.
 */
package com.zalvovel.qural;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class ShowPatient extends AppCompatActivity {

    /**
     * patientNameView holds the single read-only name shown at first; firstNameField and
     * lastNameField, inside nameLayout, replace it while editing.
     */
    EditText patientNameView, mobileField, firstNameField, lastNameField;
    LinearLayout nameLayout;
    /**
     * Parsed from the "id" string extra at the end of onCreate; both the delete request and the
     * update request send it.
     */
    int patientId;
    Button deleteButton;
    EditText ageField;
    FrameLayout imageLayout;
    ImageView profileImage;

    /**
     * Checks first name, last name and mobile in that order and stops at the first problem. A
     * field that is empty after trimming gets an inline error made of its hint plus " cannot be
     * empty". A mobile number whose untrimmed length is not 10 gets a toast instead. When every
     * check passes it returns without sending anything.
     */
    private void validateReceptionistFields () {

        EditText errorField;

        StringBuilder builder;

        if (firstNameField.getText().toString().trim().length() > 0) {
            if (lastNameField.getText().toString().trim().length() > 0) {
                if (mobileField.getText().toString().trim().length() > 0) {
                    // Length is taken from the raw text, so a leading space plus nine digits
                    // counts as 10 characters and passes, while ten digits plus a trailing space
                    // count as 11 and fail.
                    if (mobileField.getText().length() != 10) {
                        Toast.makeText(getApplicationContext(), "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                } else {
                    builder = new StringBuilder();
                    builder.append(mobileField.getHint());
                    builder.append(" cannot be empty");
                    errorField = mobileField;
                }
            } else {
                builder = new StringBuilder();
                builder.append(lastNameField.getHint());
                builder.append(" cannot be empty");
                errorField = lastNameField;
            }
        } else {
            builder = new StringBuilder();
            builder.append(firstNameField.getHint());
            builder.append(" cannot be empty");
            errorField = firstNameField;
        }
        // errorField and builder are set on every path that reaches this line, because the valid
        // and wrong-length cases have already returned.
        errorField.setError(builder.toString());
    }

    /**
     * Reads every displayed value from intent extras; Bundle.getInt returns 0 for a missing
     * "from", so a missing extra takes the patient path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_patient);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar_aprove);
        profileImage = (ImageView) findViewById(R.id.relativeIV);
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.icn_left);
        ((TextView) myToolbar.findViewById(R.id.toolbar_title)).setText("Patient Details");
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // overridePendingTransition is called right after finish so that the reverse slide
                // applies to this exit.
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });
        Appsee.start(VO.APSEE_KEY);
        int patientColor = Color.parseColor("#0c6b9b");

        if (getIntent() == null) {
            return;
        }
        // Receptionist mode relabels the age row as an email field and adds the delete action; the
        // shared setup below still runs afterwards.
        if (getIntent().getExtras().getInt("from") == 3) {
            ((TextView) myToolbar.findViewById(R.id.toolbar_title)).setText("Receptionist Details");
            ((TextView) findViewById(R.id.showpatient_age)).setText("Email ID");
            if (getIntent().getExtras().getString("profile_img") != null) {
                // Invalidating drops Picasso's cached copy of this URL, so a changed profile
                // picture is fetched again instead of shown stale.
                Picasso.with(this).invalidate(getIntent().getExtras().getString("profile_img"));
                Picasso.with(this).load(getIntent().getExtras().getString("profile_img")).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).into(profileImage);
            }
            deleteButton = (Button) findViewById(R.id.delete_frontoffice_btn);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The response callback is stored before the request starts, under the
                        // same resource string key that is passed as the request's last argument.
                        VO.getPostJsonmap.put(getString(R.string.delete_receptionist), new VO.getPostResponse() {
                            public void getPostJsonObject(JSONObject response) {
                                try {
                                    showDialog(response.getString("message"));
                                } catch (Exception e) {
                                }
                            }
                        });
                        JSONObject deleteFrontoffice = new JSONObject();
                        // patientId is read when the button is clicked, and by then the end of
                        // onCreate has already set it. A non-numeric user id or clinicId makes
                        // parseInt throw NumberFormatException, which the catch below only logs,
                        // so no request is sent.
                        deleteFrontoffice.put("doctorId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                        deleteFrontoffice.put("receptionistId", patientId);
                        deleteFrontoffice.put("clinicId", Integer.parseInt(getIntent().getExtras().getString("clinicId")));
                        new HttpPostConnection().getPostResponse_WithAsyn(ShowPatient.this, URLS.DELETE_RECETIONIST, deleteFrontoffice, getString(R.string.delete_receptionist));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        imageLayout = (FrameLayout) findViewById(R.id.relImgLay);
        patientNameView = (EditText) findViewById(R.id.patient_name);
        patientNameView.setText(getIntent().getExtras().getString("firstname"));
        patientNameView.setVisibility(View.VISIBLE);
        patientNameView.setEnabled(false);
        if (getIntent().getExtras().getString("profile_img") != null) {
            Picasso.with(this).invalidate(getIntent().getExtras().getString("profile_img"));
            Picasso.with(this).load(getIntent().getExtras().getString("profile_img")).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).into(profileImage);
        }
        mobileField = (EditText) findViewById(R.id.patient_details_mobileno);

        // A missing mobile number, or the literal text "null" in any letter case, is shown as
        // "N/A".
        if (getIntent().getExtras().getString("mobileno") != null && !getIntent().getExtras().getString("mobileno").equalsIgnoreCase("null"))
            mobileField.setText(getIntent().getExtras().getString("mobileno"));
        else
            mobileField.setText("N/A");
        mobileField.setEnabled(false);

        ageField = (EditText) findViewById(R.id.patient_details_age);
        // Age also treats an empty string as missing; the update request later turns a displayed
        // "N/A" back into an empty age.
        if(getIntent().getExtras().getString("age")!=null && !getIntent().getExtras().getString("age").equalsIgnoreCase("") && !getIntent().getExtras().getString("age").equalsIgnoreCase("null"))
            ageField.setText(getIntent().getExtras().getString("age"));
        else
           ageField.setText("N/A");
        ageField.setEnabled(false);
        // Tints the field underlines with the fixed colour parsed above; SRC_ATOP keeps each
        // drawable's shape and replaces its colour.
        ageField.getBackground().setColorFilter(patientColor, PorterDuff.Mode.SRC_ATOP);
        mobileField.getBackground().setColorFilter(patientColor, PorterDuff.Mode.SRC_ATOP);

        SpannableString mySpannable = new SpannableString(mobileField.getText().toString());
        UnderlineSpan us = new UnderlineSpan();
        mySpannable.setSpan(us, 0, mobileField.getText().toString().length(), 0);

        // Receptionists have no gender row, so both the field and its label are hidden; for
        // patients the "sex" extra fills it.
        if (getIntent().getExtras().getInt("from") == 3) {
            ((EditText) findViewById(R.id.patient_details_gender)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.genderTV)).setVisibility(View.GONE);
        } else {
            ((EditText) findViewById(R.id.patient_details_gender)).setText(getIntent().getExtras().getString("sex"));
        }
        ((EditText) findViewById(R.id.patient_details_gender)).getBackground().setColorFilter(patientColor, PorterDuff.Mode.SRC_ATOP);

        nameLayout = (LinearLayout) findViewById(R.id.patient_name_layout);
        firstNameField = (EditText) findViewById(R.id.patient_firstname);
        lastNameField = (EditText) findViewById(R.id.patient_lastname);
        firstNameField.setText(getIntent().getExtras().getString("firstname"));
        lastNameField.setText(getIntent().getExtras().getString("lastname"));
        // If the "id" extra is null or not numeric, parseInt throws an uncaught
        // NumberFormatException here, at the end of onCreate.
        patientId = Integer.parseInt(getIntent().getExtras().getString("id"));

    }

    /**
     * The Edit item is added unless "from" is 3, but the menu is only displayed when the intent
     * has no "from" extra at all, because returning false hides it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().hasExtra("from") && getIntent().getExtras().getInt("from") == 3) {
            return false;
        }
        menu.add("Edit").setIcon(R.drawable.icn_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return !getIntent().hasExtra("from");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has only a default branch, so the item is recognised by its title text,
        // "Edit" or "Done", not by an id.
        switch (item.getItemId()) {
            default:
                if (item.getTitle().toString().equals("Edit")) {
                    // Users whose role code equals VO.USER_INACTIVE get an alert instead of edit
                    // mode. The title stays "Edit", so the Done check below is skipped and the
                    // method returns true.
                    if (!Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
                        item.setTitle("Done");
                        item.setIcon(null);
                        // Swaps the read-only name for the separate first and last name editors
                        // and unlocks the mobile field; age becomes editable only in receptionist
                        // mode.
                        patientNameView.setVisibility(View.GONE);
                        nameLayout.setVisibility(View.VISIBLE);
                        mobileField.setEnabled(true);
                        if (getIntent().getExtras().getInt("from") == 3) {
                            ageField.setEnabled(true);
                        }
                        // This return is needed: the title now reads "Done", so falling through
                        // would submit the form on the same tap.
                        return true;
                    }
                    new CustomAlerts(getApplicationContext(), getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user)).showAlert(0);
                }
                if (item.getTitle().toString().equals("Done")) {
                    if (getIntent().getExtras().getInt("from") == 3) {
                        // The title goes back to Edit before validation. After a failed check the
                        // fields stay enabled while the item reads Edit, and the next tap enters
                        // edit mode again.
                        item.setTitle("Edit").setIcon(R.drawable.icn_edit);
                        validateReceptionistFields();
                    } else {
                        item.setTitle("Edit").setIcon(R.drawable.icn_edit);
                        EditText errorField;
                        StringBuilder builder;
                        if (this.firstNameField.getText().toString().trim().length() > 0) {
                            if (this.lastNameField.getText().toString().trim().length() > 0) {
                                if (this.mobileField.getText().toString().trim().length() > 0) {
                                    if (this.mobileField.getText().length() != 10) {
                                        Toast.makeText(getApplicationContext(), "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                                        return true;
                                    }
                                    try {
                                        VO.getPostJsonmap.put(getString(R.string.editpatient), new VO.getPostResponse() {
                                            @Override
                                            public void getPostJsonObject(JSONObject jsonObject) {

                                                try {
                                                    // Only this exact success message closes the screen;
                                                    // any other reply, or one without "message", is
                                                    // ignored without notice.
                                                    if (jsonObject.getString("message").equals("Patient profile updated successfully")) {
                                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message").toString(), Toast.LENGTH_LONG).show();
                                                        ShowPatient.this.finish();


                                                        // Refreshes the patient list through its static
                                                        // instance: front-office users pass -1, and all
                                                        // other users pass their own numeric user id.
                                                        if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                                                            Patient_ListFragment.patientList_instance.getPateientLists(-1);
                                                        } else {
                                                            Patient_ListFragment.patientList_instance.getPateientLists(Integer.parseInt(Util._db.getAppUser().QuralUserID));
                                                        }
                                                        ShowPatient.this.overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("firstName", this.firstNameField.getText().toString());
                                        jsonObject.put("lastName", this.lastNameField.getText().toString());
                                        String ageText = ((EditText)findViewById(R.id.patient_details_age)).getText().toString();
                                        // Age is read back from the screen, and the placeholder
                                        // "N/A" is sent as an empty string.
                                        jsonObject.put("age", "N/A".equals(ageText) ? "" : ageText);
                                        jsonObject.put("mobileNumber", this.mobileField.getText().toString());
                                        jsonObject.put("id", this.patientId);
                                        new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.EDIT_PATIENT, jsonObject, getString(R.string.editpatient));
                                        return true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return true;
                                    }
                                } else {
                                    builder = new StringBuilder();
                                    builder.append(this.mobileField.getHint());
                                    builder.append(" cannot be empty");
                                    errorField = this.mobileField;
                                }
                            } else {
                                builder = new StringBuilder();
                                builder.append(this.lastNameField.getHint());
                                builder.append(" cannot be empty");
                                errorField = this.lastNameField;
                            }
                        } else {
                            builder = new StringBuilder();
                            builder.append(this.firstNameField.getHint());
                            builder.append(" cannot be empty");
                            errorField = this.firstNameField;
                        }
                        // Follows the same rule as validateReceptionistFields: the first empty
                        // field, in first name, last name, mobile order, gets the hint-based
                        // error.
                        errorField.setError(builder.toString());
                    }
                }
                return true;
        }
    }

    /**
     * Shows the server's message in a success-style dialog; its OK button dismisses the dialog and
     * then closes this screen. The delete response uses it.
     */
    public void showDialog(String message) {
        SweetAlertDialog resultDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        resultDialog.setTitleText(message);
        resultDialog.setConfirmText("OK");
        resultDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                ShowPatient.this.finish();
                ShowPatient.this.overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });
        resultDialog.show();
    }
}
