/*
 * Collects a store owner's personal details on a sign-up screen and passes them to the
 * account-info screen. onCreate inflates the layout, wires the toolbar back arrow and calls init.
 * init finds six input fields, adds focus-loss checks and hides the title and next button while
 * the soft keyboard is open. The click handler runs signup_validation, which re-checks the fields
 * and counts passes. Only at five passes does it bundle all six values and start the next
 * activity.
 */
package com.zalvovel.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.qural.R;

public class Store_SignUP_Activity_PersonalInfo extends AppCompatActivity {

    /**
     * Fixed order used by index everywhere: 0 first name, 1 last name, 2 middle name, 3 store
     * name, 4 mobile, 5 landline. Changing it breaks both the checks and the bundle keys.
     */
    EditText[] inputFields;
    TextView titleView;

    private void init(){

        titleView= (TextView)findViewById(R.id.store_personalinfo_title);
        inputFields=new EditText[6];
        inputFields[0]=(EditText)findViewById(R.id.store_firstname);
        inputFields[1] =(EditText)findViewById(R.id.store_lastname);
        inputFields[2] =(EditText)findViewById(R.id.store_middlename);            /*******not required field in ui***********/
        inputFields[3]=(EditText)findViewById(R.id.store_storename);
        inputFields[4]=(EditText)findViewById(R.id.store_phoneno);
        inputFields[5]=(EditText)findViewById(R.id.store_landlineno);
        // These focus-loss checks only mark errors as the user leaves a field and never block
        // submission, so signup_validation repeats its own checks.
        inputFields[4].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (inputFields[4].getText().toString().length()<10){
                        inputFields[4].setError("Enter valid mobile number");
                    }
                }
            }
        });

        inputFields[3].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (inputFields[3].getText().toString().length()<=0){
                        inputFields[3].setError("This field is required");
                    }
                }
            }
        });

        inputFields[5].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (inputFields[5].getText().toString().length()<11){
                        inputFields[5].setError("Enter valid number");
                    }
                }
            }
        });
        final LinearLayout rootView=(LinearLayout)findViewById(R.id.root_store_personal);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams rootParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                Rect rect =new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getRootView().getHeight();
                // The visible frame shrinks when the soft keyboard opens, so root height minus
                // visible height approximates the keyboard in pixels; for example, 1920 minus 1100
                // gives 820.
                int keyboardHeight = screenHeight - (rect.bottom - rect.top);
                Button nextButton;
                // More than 100 pixels counts as the keyboard being open. The listener fires on
                // every layout pass, so the button and title follow the keyboard both ways.
                if (keyboardHeight>100){
                    nextButton=(Button)findViewById(R.id.next_personal_btn);
                    nextButton.setVisibility(View.INVISIBLE);
                    titleView.setVisibility(View.INVISIBLE);
                }
                else{
                    nextButton=(Button)findViewById(R.id.next_personal_btn);
                    nextButton.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void signup_validation(){
        // Counts passing checks: index 0 can add one and indices 1, 3, 4 and 5 one each, so five
        // is the maximum.
        int validation=0;
        for(int i=0;i<inputFields.length;i++){
            if(i==0){
                String firstname=inputFields[0].getText().toString().trim();
                int count=0;
                for (int j=0;j<firstname.length();j++){
                    if (Character.isDigit(firstname.charAt(j))){
                        count++;
                    }
                }
                // An empty trimmed name has zero characters and zero digits, so it also gets this
                // error; "123" fails and "a1" passes.
                if (count==firstname.length()) {
                    inputFields[0].setError("Should not contain only digits");
                } else {
                    validation++;
                }
            }
            // Index 2 is skipped and index 0 was handled above, so this covers the other four
            // required fields.
            if (i!=2 && i!=0){
                if (inputFields[i].getText().toString().trim().length()<=0){
                    // The hint, with asterisks removed, names the field in the message; for
                    // example, a hint of "Last name*" gives "Last name Should not be empty".
                    inputFields[i].setError(inputFields[i].getHint().toString().replace("*","") + " Should not be empty");
                }
                else{
                    if (i==4){
                        // On submit the mobile number needs at least 10 characters. Only the
                        // length is checked, not the digits.
                        if (inputFields[4].getText().toString().length()>=10){
                            validation++;
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (i==5){
                        // Submission needs at least 12 untrimmed characters, while the focus check
                        // flags only fewer than 11. An 11-character entry therefore shows no field
                        // error but gets a toast here.
                        if (inputFields[5].getText().toString().length()>=12){
                            validation++;
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Landline Number", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{
                        validation++;
                    }
                }
            }
        }
        // all five required fields (everything but the middle name) must pass
        if (validation==5){
            // The middle name is sent even when it is empty; the account-info screen reads these
            // keys.
            Bundle personalBundle=new Bundle();
            personalBundle.putString("firstname",inputFields[0].getText().toString());
            personalBundle.putString("lastname",inputFields[1].getText().toString());
            personalBundle.putString("middlename",inputFields[2].getText().toString());
            personalBundle.putString("storename",inputFields[3].getText().toString());
            personalBundle.putString("mobileno",inputFields[4].getText().toString());
            personalBundle.putString("landlineno",inputFields[5].getText().toString());
            startActivity(new Intent(getApplicationContext(), Store_SignUP_Activity_AccInfo.class).putExtras(personalBundle));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_signup_personal_info);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar_store_personalinfo);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // init has to run after setContentView, since it looks up views in the inflated layout.
        init();
    }

    /**
     * Takes a View to match the click-handler signature and only delegates to the validation.
     */
    public void signup_onclick(View view){
        signup_validation();
    }
}
