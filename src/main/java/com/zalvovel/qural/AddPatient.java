/*
 * Collects a new patient's first name, mobile number, gender and age in a form, then posts the
 * name, number and gender to one of two web endpoints chosen by the signed-in user's role. The
 * "Done" menu item checks the fields in a fixed order and then calls sendNewPatient.
 * sendNewPatient first registers a response callback in VO.getPostJsonmap under the addpatient
 * string key, then starts the asynchronous post with that same key. A success status shows a
 * confirmation whose OK button refreshes the dashboard and closes the screen; any other status
 * shows the server's message. Front-office users pick a doctor from a filterable dialog, and the
 * choice is kept in doctorSelectedId.
 */
package com.zalvovel.qural;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.hbb20.CountryCodePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPatient extends BaseActivity {
    /**
     * Holds three fields: index 0 is the first name, 1 the last name and 2 the age.
     */
    private EditText[] addPatients;
    private Button chooseDoctorBtn;
    /**
     * Set from VO.doctorIds_map when a doctor is picked in the dialog; until then it keeps the int
     * default of 0.
     */
    private int doctorSelectedId;
    private RadioGroup gender;
    private Dialog dialogChooseDoctor;
    private CountryCodePicker phoneInputView;
    private RelativeLayout initial_loader;
    private EditText editMobile;


    /**
     * Does nothing but log each message it receives.
     */
    public static class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {

            Log.e("GeocoderHandler", "message");

        }
    }

    /**
     * Builds a new dialog on each call, listing VO.doctorName. A click maps the shown name back to
     * its id through VO.doctorIds_map, puts the name on the button and cancels the dialog.
     */
    private void getDoctorsForFrontOffice() {

        dialogChooseDoctor = new Dialog(this);

        dialogChooseDoctor.setContentView(R.layout.dialog_layout);

        final ListView items_lvw = (ListView) dialogChooseDoctor.findViewById(R.id.dialog_listId);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.layout_list_custom, VO.doctorName);

        dialogChooseDoctor.setTitle("Choose Doctor");

        items_lvw.setAdapter(adapter);
        items_lvw.setOnItemClickListener((parent, view, position, id) -> {
            // getItem reads the adapter's current, possibly filtered, list, so the tapped position
            // still gives the right name after searching.
            doctorSelectedId = VO.doctorIds_map.get(adapter.getItem(position));
            chooseDoctorBtn.setText(adapter.getItem(position));
            dialogChooseDoctor.cancel();
        });

        final EditText inputsearch = (EditText) dialogChooseDoctor.findViewById(R.id.dialog_edittext);
        // The search box shows only for 7 or more doctors; with 6 it is hidden, though its
        // listener is still attached.
        if (adapter.getCount() < 7) {
            inputsearch.setVisibility(View.GONE);
        }
        inputsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("addTextChangedListener", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter's filter keeps names that start with the typed text, or that have a
                // word starting with it.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("addTextChangedListener", "afterTextChanged");
            }
        });
        dialogChooseDoctor.show();
    }


    private void sendNewPatient(final int doctorId) {
        try {
            initial_loader.setVisibility(View.VISIBLE);
            // The callback is stored under the same key that is passed to the post call below, so
            // the response is delivered here.
            VO.getPostJsonmap.put(getString(R.string.addpatient), json -> {
                try {
                    initial_loader.setVisibility(View.GONE);
                    // Only status "10000" counts as success; every other code falls through to
                    // showAlert with the server message.
                    if (json.getString("statusCode").equalsIgnoreCase("10000")) {
                        new SweetAlertDialog(AddPatient.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE).
                                setTitleText(json.getString("message")).
                                setCustomImage(R.drawable.qural_preloader)
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    // Front-office users and doctors both get the refresh
                                    // broadcast and the dashboard selection; doctors also get the
                                    // reverse slide. Any other role just closes the screen.
                                    if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                                        sendBroadcast(new Intent("call.myfragment.action"));
                                        MainActivity.instance.selectItem("Dashboard", false, 1, VO.DOCTOR_APPOINTMENTS);
                                    } else if (Util._db.getAppUser().RoleCode.equalsIgnoreCase("Doctor")) {
                                        sendBroadcast(new Intent("call.myfragment.action"));
                                        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                                        MainActivity.instance.selectItem("Dashboard", false, 1, VO.DOCTOR_APPOINTMENTS);
                                    }
                                    finish();
                                })
                                .show();

                    } else {
                        showAlert(json.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    initial_loader.setVisibility(View.GONE);
                }

            });

            JSONObject params = new JSONObject();
            JSONObject sexParams = new JSONObject();
            params.put("firstName", addPatients[0].getText().toString());
            // The last name is always sent empty; addPatients[1] is never read.
            params.put("lastName", "");
            // The country code plus the typed digits only: "+91" and "98 765-43210" give
            // "+919876543210", the same string that was validated.
            params.put("mobileNumber",
                    phoneInputView.getSelectedCountryCodeWithPlus()
                            + editMobile.getText().toString().trim().replaceAll("[^0-9]", ""));
            // The sex id is the checked radio button's tag parsed as an int. With no button
            // checked the id is -1 and findViewById returns null. That exception, like a
            // non-numeric tag, is caught below, so no request is sent.
            sexParams.put("id", Integer.parseInt(this.findViewById(gender.getCheckedRadioButtonId())
                    .getTag().toString()));
            params.put("sex", sexParams);
            // Front office posts its own user id as frontOfficeId to the front-office endpoint;
            // every other role posts doctorId to ADD_PATIENTS.
            if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                params.put("frontOfficeId", Util._db.getAppUser().QuralUserID);
                new HttpPostConnection().getPostResponse_WithAsyn(this,
                        URLS.ADD_PATIENT_FOR_FRONTOFFICE_ONLY, params, getString(R.string.addpatient));
            } else {
                params.put("doctorId", doctorId);
                new HttpPostConnection().getPostResponse_WithAsyn(this,
                        URLS.ADD_PATIENTS, params, getString(R.string.addpatient));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the form and the toolbar, whose back icon closes the screen with the reverse slide. It
     * also links editMobile to the country picker so both are read together.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addpatient_layout);
        Toolbar toolbar = findViewById(R.id.toolbar_id);
        initial_loader = (RelativeLayout) findViewById(R.id.initial_loader);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        TextView barTitle = (TextView) toolbar.findViewById(R.id.tool_title_id);
        barTitle.setText(getResources().getString(R.string.new_patient));

        Appsee.start(VO.APSEE_KEY);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);


        });

        addPatients = new EditText[3];
        addPatients[0] = (EditText) findViewById(R.id.add_patient_name);
        addPatients[1] = (EditText) findViewById(R.id.add_patient_lastname);
        phoneInputView = (CountryCodePicker) findViewById(R.id.ccp);
        phoneInputView.setEnabled(true);
        editMobile = (EditText) findViewById(R.id.editMobile);
        phoneInputView.registerCarrierNumberEditText(editMobile);
        addPatients[2] = (EditText) findViewById(R.id.add_patient_age);
        addPatients[2].setHint("Age");
        addPatients[2].setFocusableInTouchMode(true);
        // Age accepts at most two characters, so "105" stops at "10".
        setEditTextMaxLength(2);
        gender = (RadioGroup) findViewById(R.id.add_patient_rg);
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            // Logs the callFrom extra, which AddPatientSearchAll sets to 2.
            Log.e("getIntent()", "fromActivity = " + extras.getInt("callFrom"));

        }
        // The doctor button is looked up only for front-office users, so for other roles
        // chooseDoctorBtn stays null. It is also hidden at once.
        if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
            chooseDoctorBtn = (Button) findViewById(R.id.spinner_choosedoctor);
            chooseDoctorBtn.setVisibility(View.GONE);
            chooseDoctorBtn.setOnClickListener(v -> getDoctorsForFrontOffice());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Done is the only added item and is always shown, so onOptionsItemSelected treats any
        // selection as submit.
        MenuItem doneMenu = menu.add("Done");
        doneMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getCurrentFocus may be null when nothing has focus; the resulting exception is caught
        // and validation still runs.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checks run in order (name, mobile, age), and the first failure shows its alert and
        // stops. A name is rejected if empty or starting with a space: " Ann" fails, "Ann "
        // passes.
        if (addPatients[0].getText().toString().length() <= 0
                || addPatients[0].getText().toString().startsWith(" ")) {
            showAlert("Please enter full name");

        } else if (!isValidMobile(
                phoneInputView.getSelectedCountryCodeWithPlus()
                        + editMobile.getText().toString()
                        .trim().replaceAll("[^0-9]", ""))) {

            showAlert("Please enter a valid mobile number");

        } else if (addPatients[2].getText().toString().length() <= 0) {
            showAlert("Please enter age");

        } else {

            // Front office passes the picked doctor's id; any other role passes its own
            // QuralUserID, parsed as an int.
            sendNewPatient(Util._db.getAppUser().RoleCode.equals(VO.frontoffice) ? doctorSelectedId :
                    Integer.parseInt(Util._db.getAppUser().QuralUserID));
        }

        return true;
    }

    /**
     * Replaces every existing filter on the age field with this single length limit.
     */
    public void setEditTextMaxLength(int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        addPatients[2].setFilters(filterArray);
    }

    public void showAlert(final String message) {
        new SweetAlertDialog(AddPatient.this, SweetAlertDialog.SUCCESS_TYPE).
                setTitleText(message)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Confirming any alert from this method only closes the alert, so the
                        // entered data stays on screen.
                        sDialog.dismiss();
                    }


                })
                .show();
    }

    /**
     * Shows a dialog offering to open the location settings.
     */
    @Override
    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Qural");
        builder.setIcon(R.drawable.app_icon);
        builder.setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");

        // "Settings" opens the system location-source screen; "Cancel" only closes the dialog.
        builder.setPositiveButton("Settings", (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }
}
