/*
 * Lets a doctor register a new receptionist for one clinic. The clinic is picked from a searchable
 * dialog, then the name, phone, email and password fields are checked in a fixed order, and a JSON
 * request is posted. The clinic names in the dialog and spinner, and the name-to-id map used to
 * build the request, are read from DoctorReceptionistFragment.FRONTOFFICE_INSTANCE, so onCreate
 * dereferences that instance and it must already be populated. Submission runs from the Done menu
 * item. The first failing check shows an error dialog, and a registered reply handler shows the
 * server's message and closes the screen.
 */
package com.zalvovel.qural;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.fragments.DoctorReceptionistFragment;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddFrontOfficer extends AppCompatActivity {

    /**
     * Slots are 0 first name, 1 last name, 2 email, 3 password and 4 user name. The submit path
     * reads only slots 0, 2 and 3.
     */
    EditText[] inputFields;

    RadioGroup radioGroup;
    Button clinicButton;
    AppCompatDialog clinicDialog;
    MultiSelectionSpinner clinicSpinner;

    /**
     * Builds a new dialog on each call and lists dump_clinics. A tap writes the chosen name into
     * clinicButton, and that text is later both the "clinic chosen" check and the key into
     * clinic_map.
     */
    private void getClinics() {

        clinicDialog = new AppCompatDialog(this);

        clinicDialog.setContentView(R.layout.dialog_layout);

        ListView clinicListview = (ListView) clinicDialog.findViewById(R.id.dialog_listId);

        final ArrayAdapter<String> clinickAdapter = new ArrayAdapter<String>(this,
                R.layout.layout_list_custom,
                DoctorReceptionistFragment.FRONTOFFICE_INSTANCE.dump_clinics);

        clinicDialog.setTitle("Choose Clinics");

        clinicListview.setAdapter(clinickAdapter);

        clinicListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter may be filtered by the search field, and getItem reads the filtered
                // list, so the position tapped maps to the name actually shown.
                clinicButton.setText(clinickAdapter.getItem(position));
                clinicDialog.cancel();

            }
        });

        EditText inputSearch = (EditText) clinicDialog.findViewById(R.id.dialog_edittext);

        // With fewer than 7 clinics, for example 6, the search field is hidden; its listener is
        // still attached below.
        if (clinickAdapter.getCount() < 7) {
            inputSearch.setVisibility(View.GONE);
        }

        // Capture Text in EditText
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text
                clinickAdapter.getFilter().filter(cs);
            }
        });


        clinicDialog.show();

    }


    private boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Matcher matcher = Pattern.compile(emailPattern).matcher(email);
        return matcher.matches();
    }

    IntlPhoneInput phoneInput;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addfrontoffice_layout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.doctor_login_toolbar);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.icn_left);

        TextView customTitle = (TextView) mToolbar.findViewById(R.id.doctor_title_tv);
        customTitle.setText("New Receptionist");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFrontOfficer.this.finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });

        clinicButton = (Button) findViewById(R.id.spinner_doctor);
        clinicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getClinics();
            }
        });

        clinicSpinner = (MultiSelectionSpinner) findViewById(R.id.add_frontoffice_clinics);


        // The array must be filled before onOptionsItemSelected runs, since the submit path
        // indexes it directly.
        inputFields = new EditText[5];
        inputFields[0] = (EditText) findViewById(R.id.add_patient_name);
        inputFields[1] = (EditText) findViewById(R.id.add_patient_lastname);
        phoneInput = (IntlPhoneInput) findViewById(R.id.add_patient_mobileno);
        phoneInput.setEnabled(true);
        phoneInput.setDefault();
        Appsee.start(VO.APSEE_KEY);

        inputFields[2] = (EditText) findViewById(R.id.add_frontoffice_email);

        inputFields[3] = (EditText) findViewById(R.id.add_frontoffice_psswd);

        inputFields[4] = (EditText) findViewById(R.id.add_patient_uname);

        // The user-name field stays hidden, and the request sends userName as null instead of
        // reading it.
        inputFields[4].setVisibility(View.GONE);

        radioGroup = (RadioGroup) findViewById(R.id.add_patient_rg);


        clinicSpinner.setItems(DoctorReceptionistFragment.FRONTOFFICE_INSTANCE.dump_clinics, 2);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // onOptionsItemSelected does not check the item id, so selecting this item triggers
        // validation and submission.
        menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            // getCurrentFocus returns null when no view has focus. The resulting exception is
            // caught, so the checks below still run.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This stays null when every check passes, including when sending the request throws. In
        // that case no dialog appears.
        String errorMessage = null;


        // The checks run in this order: clinic, name, phone, email, password. Only the first
        // failure's message is shown. The button text must be longer than one character, as set by
        // a pick in getClinics.
        if (clinicButton.getText().toString().length() > 1) {

            if (inputFields[0].getText().toString().length() > 0) {
                if (phoneInput.isValid()) {

                    // A length cannot be both above zero and at most zero, so the left conjunction
                    // is false for any input. The email passes only when isValidEmail matches it,
                    // and an empty email is rejected.
                    if (inputFields[2].getText().toString().length() > 0 && inputFields[2].getText().toString().length() <= 0
                            || isValidEmail(inputFields[2].getText().toString())) {

                        // The password needs at least 4 characters: "abc" is rejected and "abcd"
                        // passes.
                        if (inputFields[3].getText().toString().length() >= 4) {

                            try {

                                // The handler is stored under the same key that is passed as the
                                // last argument of getPostResponse_WithAsyn below. It is
                                // registered before the request is sent, so it is in place when
                                // the reply arrives.
                                VO.getPostJsonmap.put(getString(R.string.addfrontofficers), new VO.getPostResponse() {
                                    @Override
                                    public void getPostJsonObject(JSONObject jsonObject) {


                                        try {

                                            // The dialog is not cancelable, so only OK dismisses
                                            // it. OK then also finishes this activity with the
                                            // reverse slide animation.
                                            SweetAlertDialog saj = new SweetAlertDialog(AddFrontOfficer.this, SweetAlertDialog.SUCCESS_TYPE);

                                            saj.setTitleText(jsonObject.getString("message"));

                                            saj.setConfirmText("OK");
                                            saj.setCancelable(false);

                                            saj.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                    sweetAlertDialog.cancel();
                                                    AddFrontOfficer.this.finish();
                                                    overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                                                }
                                            });

                                            saj.show();


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                                JSONObject jsonObject = new JSONObject();

                                jsonObject.put("firstName", inputFields[0].getText().toString());
                                // The first-name field holds the whole name (its error asks for a
                                // full name), so lastName is always sent empty.
                                jsonObject.put("lastName", "");

                                jsonObject.put("phoneNum", phoneInput.getNumber());
                                jsonObject.put("email", inputFields[2].getText().toString());

                                jsonObject.put("password", inputFields[3].getText().toString());

                                // In org.json, put with a null value removes the key, so no
                                // userName field is sent.
                                jsonObject.put("userName", null);

                                int selectedId = radioGroup.getCheckedRadioButtonId();
                                // If no radio button is checked, the id is View.NO_ID and
                                // findViewById returns null. The call below then throws, the outer
                                // catch logs it, and nothing is sent.
                                RadioButton radioButton = (RadioButton) findViewById(selectedId);

                                radioButton.getTag();

                                jsonObject.put("doctorId", Util._db.getAppUser().QuralUserID);

                                JSONArray cilnicsId = new JSONArray();

                                // Exactly one clinic id goes into the array, looked up by the name
                                // shown on clinicButton.
                                cilnicsId.put(DoctorReceptionistFragment.FRONTOFFICE_INSTANCE.clinic_map.get(clinicButton.getText().toString()));

                                jsonObject.put("clinicListIds", cilnicsId);


                                // The post runs asynchronously, and the result reaches the handler
                                // registered above.
                                new HttpPostConnection().getPostResponse_WithAsyn(AddFrontOfficer.this, URLS.ADD_FRONT_OFFICER, jsonObject, getString(R.string.addfrontofficers));


                            } catch (Exception e) {

                                e.printStackTrace();
                            }


                        } else {
                            errorMessage = "Password should contain minimum 4 characters";
                        }
                    } else {
                        errorMessage = "Please Enter Valid Email ID";
                    }
                } else {
                    errorMessage = "Enter a valid mobile number";
                }
            } else {
                errorMessage = "Please enter full name";
            }
        } else {
            errorMessage = "Please choose clinics";
        }

        if (errorMessage != null) {
            showDialog(errorMessage);
        }


        return true;
    }

    /**
     * Shows a non-cancelable error dialog with the given message and an OK button.
     */
    public void showDialog(String message) {

        SweetAlertDialog saj = new SweetAlertDialog(AddFrontOfficer.this, SweetAlertDialog.ERROR_TYPE);

        saj.setTitleText(message);
        saj.setConfirmText("OK");
        saj.setCancelable(false);
        saj.show();
    }

}
