/*
 * Collects the first of two sign-up pages for a new store account: the phone number, store name
 * and password come in through the intent extras, and the user adds an email and landline.
 * Validation runs in signup_validation, which posts the phone number and email to the existence
 * check. The response handler either shows the server's message and clears the field it names, or
 * packs everything into a bundle for Store_SignUP_Activity_Specalization. The security question
 * picker reads securityQuestionAdapter, which only updateUI_sequrityquestions builds.
 */
package com.zalvovel.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.qural.R;
import com.zalvovel.qural.WelcomeActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This screen takes account information for a new store user.
 */
public class Store_SignUP_Activity_AccInfo extends AppCompatActivity implements View.OnClickListener {
	
	/**
	 * Seven slots indexed by role: 0 email, 1 username, 2 password, 3 confirm password, 4 store
	 * name, 6 landline; init never assigns slot 5.
	 */
	EditText inputFields[];
	Button securityQuestionButton;
	/**
	 * Maps each question's text to its numeric id, so a lookup by text still works after the
	 * display list is sorted.
	 */
	HashMap<String, Integer> securityQuestionIds;
	ArrayAdapter<String> securityQuestionAdapter;
	/**
	 * Held in a field so the list's item click listener can cancel the dialog that contains it.
	 */
	Dialog spinnerDialog;
	String fromScreen, loginId, countryName;
	IntlPhoneInput phoneInput;
	String variableName;
	// Stores the password passed in the extras under the "email" key
	String passwordText;
	HttpGetConnection getConnection = new HttpGetConnection();
	
	/**
	 * This method initialises all the variables used in this activity
	 */
	private void init(){
		
		// The phone input is enabled and reset first, then filled and locked below when extras are
		// present, so a number passed in cannot be edited here.
		phoneInput = (IntlPhoneInput) findViewById(R.id.store_phoneno);
		phoneInput.setEnabled(true);
		phoneInput.setDefault();
		inputFields = new EditText[7];
		
		inputFields[0] = (EditText) findViewById(R.id.mailid);
		inputFields[1] = (EditText) findViewById(R.id.username);
		inputFields[2] = (EditText) findViewById(R.id.password);
		inputFields[3] = (EditText) findViewById(R.id.confirmpassword);
		inputFields[4] = (EditText) findViewById(R.id.store_storename);
		inputFields[6] = (EditText) findViewById(R.id.store_landlineno);

		// onCreate has already read extras with no null check, so this guard only matters if init
		// is called some other way.
		Bundle getbundle = getIntent().getExtras();
		if(getbundle != null){
			String phoneNumber = getbundle.getString("phonenum");
			phoneInput.setNumber(phoneNumber);
			phoneInput.setEnabled(false);
			inputFields[4].setText(getbundle.getString("name"));
			passwordText = getbundle.getString("email");
			countryName = getbundle.getString("countryName");
			Log.v("COUNTRY_BUNDLE::::"+countryName,  getbundle.getString("countryName"));
		}
		securityQuestionButton = (Button) findViewById(R.id.spinner_securityquestion);
		securityQuestionButton.setOnClickListener(this);
		
		// validations
        inputFields[0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Validation runs only when focus leaves the field, so the error and toast appear
				// after the user moves on, not on every keystroke.
				if(!hasFocus){
					if(!isValidEmail(inputFields[0].getText().toString())){
						inputFields[0].setError("Invalid Email ID");
						Toast.makeText(getApplicationContext(), "Invalid Email Format",
								Toast.LENGTH_SHORT).show();
					}
			}
			}
		});

		inputFields[4].setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					// code to execute when EditText loses focus
					if(inputFields[4].getText().toString().length()==0){
						inputFields[4].setError("Should not be empty");
					}
				}

			}
		});



		
	}

	/**
	 * This method handles the back button
	 */
	@Override
	public void onBackPressed() {
		// After the default back handling, WelcomeActivity is started and this screen is finished,
		// so back leads to the welcome screen and not to whatever screen came before.
		super.onBackPressed();
		Intent intent=new Intent(getApplicationContext(), WelcomeActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Checks whether the email is in correct format or not
	 * @param email - email entered by the user
	 */
	private boolean isValidEmail(String email){
		Pattern emailPattern = Pattern
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		return emailPattern.matcher(email).matches();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_signup_acc_info);
		// The extras must be present: getExtras() is dereferenced with no null check, and init
		// reads the same extras again.
		loginId = getIntent().getExtras().getString("loginid");
		fromScreen = getIntent().getExtras().getString("from");

		// Appsee initilizations
        Appsee.start(VO.APSEE_KEY);

		// opens the youtube video when the youtube logo is clicked
		ImageView youtube_link = findViewById(R.id.youtubeLink);
		youtube_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent videoIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.youtube.com/watch?v=cxLG2wtE7TM"));
				startActivity(videoIntent);
			}
		});
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_accinfo);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.icn_left);
		TextView pageNo = (TextView) findViewById(R.id.toolbar_createaccount_offno);
		pageNo.setText("1/2");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), WelcomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// init runs after setContentView, because it looks up views from this layout.
		init();
	}
	
	/**
	 * When signup button is clicked, validations is called
	 * @param v - view type
	 */
	public void signup_onclick(View v){
		// Only starts validation; moving to the next screen happens later, in the response
		// callback set up inside signup_validation.
		signup_validation();
	}
	
	// opens the security question list
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_securityquestion:
			// If updateUI_sequrityquestions has not yet built the adapter, it is null and
			// showdialog_forspinner returns without showing anything.
			showdialog_forspinner(2, securityQuestionAdapter);
			break;

		default:
			break;
		}
	}

	// update data from sequrity questions to an ArrayAdapter to display
		private void updateUI_sequrityquestions(JSONArray questions) {
			// Example: [{"securityQuestion":"B","id":"2"},{"securityQuestion":"A","id":"1"}]
			// yields the display list ["A","B"] and the map A→1, B→2. If two entries share a
			// question text, the later id replaces the earlier one in the map, but both texts stay
			// in the list.
			String[] questionsList = new String[questions.length()];
			securityQuestionIds = new HashMap<String, Integer>();
			try {
				for(int i=0;i<questions.length();i++){
					securityQuestionIds.put(questions.getJSONObject(i).getString("securityQuestion"), Integer.parseInt(questions.getJSONObject(i).getString("id")));
					questionsList[i] = questions.getJSONObject(i).getString("securityQuestion");
				}
				
				Arrays.sort(questionsList);
				// If any entry throws while parsing, this line is skipped and the adapter keeps
				// its previous value.
				securityQuestionAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customlayout, questionsList);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	
	
	// checks all the validations and calls the post service
		private void signup_validation() {
			// validating the edittext is empty or not
			if (inputFields[4].getText().toString().length() <= 0) {
				// The checks are chained, so only the first failing field gets an error: store
				// name first, then email.
				inputFields[4].setError("This field is required.");
			}
			   // validating the email
		     else if (inputFields[0].getText().toString().length() <= 0 || !isValidEmail(inputFields[0].getText().toString())) {
				inputFields[0].setError("Invalid email id.");
			}
			// checking the phone number is exist or not
			else {
				try {
					// The response handler is stored in the shared map under the same key that is
					// passed as the last argument to getPostResponse_WithAsyn below.
					VO.getPostJsonmap.put("", new VO.getPostResponse() {
						@Override
						public void getPostJsonObject(JSONObject object) {
							try {
								
								// checks for status code and displays the message
								if(object.getInt("statusCode")==2000)
								{
									// Names the field the server objects to; the OK handler below
									// clears the matching input: "email" clears slot 0, "userName"
									// clears slot 1, and "phoneNum" clears nothing.
									variableName= object.getString("variable");
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(Store_SignUP_Activity_AccInfo.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
									alertDialog.setMessage(object.getString("message")).setCancelable(true)
									.setIcon(R.drawable.app_icon).setTitle("Qural").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (variableName.equalsIgnoreCase("email")) {
                                                    inputFields[0].setText("");
												} else if (variableName.equalsIgnoreCase("phoneNum")) {
													// nothing to clear for the phone number
												} else if (variableName.equalsIgnoreCase("userName")) {
                                                    inputFields[1].setText("");
												}



                                            }
                                        });

									AlertDialog alert = alertDialog.create();
									alert.show();
									
									
								}
								else{
									// creates and passes the bundle to next acitivity
									Bundle bundle = new Bundle();
									// "registrationno" and "mobileno" both take the phone number,
									// and "password" takes passwordText from the incoming extras.
									// The original extras travel along as "personal_bundle".
									bundle.putString("email", inputFields[0].getText().toString());
									bundle.putString("username",null);
									bundle.putString("password", passwordText);
									bundle.putString("registrationno", phoneInput.getNumber());
									bundle.putString("storename", inputFields[4].getText().toString());
									bundle.putString("mobileno", phoneInput.getNumber());
									bundle.putString("landlineno", inputFields[6].getText().toString());
									bundle.putString("loginid", loginId);
									bundle.putString("from", fromScreen);
									bundle.putString("countryName", countryName);
									Intent intent = new Intent(getApplicationContext(),
											Store_SignUP_Activity_Specalization.class);
									intent.putExtra("acc_bundle", bundle);
									intent.putExtra("personal_bundle", getIntent().getExtras());
									startActivity(intent);
									finish();
									
									// finishes unwanted activities based on from screen
									if(fromScreen.equalsIgnoreCase("p")||fromScreen.equalsIgnoreCase("d")){
										finish();
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
					JSONObject postjson=new JSONObject();
					postjson.put("phoneNum", phoneInput.getNumber());
					// With org.json, putting null removes the key, so the request carries only
					// phoneNum and email.
					postjson.put("userName", null);
					postjson.put("email", inputFields[0].getText().toString());
		            new HttpPostConnection().getPostResponse_WithAsyn(Store_SignUP_Activity_AccInfo.this,URLS.PHONE_NUMBER_EXIST, postjson,"");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	
	
	// shows a filterable list dialog to pick a value
	// type 2 enables the store name field after a pick
		private void showdialog_forspinner(final int type,final ArrayAdapter<String> arrayAdapter) {
			// A null adapter means there is no data to pick from, so no dialog is shown.
			if (arrayAdapter == null) {
				return;
			}
			spinnerDialog = new Dialog(this);
			spinnerDialog.setContentView(R.layout.dialog_layout);
			// getHint() is dereferenced, so the button must have a hint set in the layout.
			spinnerDialog.setTitle(securityQuestionButton.getHint().toString());
			
			ListView listview = (ListView) spinnerDialog.findViewById(R.id.dialog_listId);
			listview.setAdapter(arrayAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItem reads from the adapter's filtered list, so the chosen text matches
					// the row the user tapped even while a filter is active.
					securityQuestionButton.setText(arrayAdapter.getItem(position));
					spinnerDialog.cancel();
					
					
					// if the spinner is sequrity question then the store name field will enable
					if (type==2) {

						inputFields[4].setEnabled(true);
					}
				}
			});

			EditText editText=(EditText)spinnerDialog.findViewById(R.id.dialog_edittext);
			// The filter box appears only for seven or more items: with 5 questions it is hidden,
			// with 7 it is shown.
			if(arrayAdapter.getCount()<7){
				editText.setVisibility(View.GONE);
			}
			// this is used for filterble list view
			editText.addTextChangedListener(new TextWatcher() {

				@Override
		        public void afterTextChanged(Editable arg0) {
		        }

		        @Override
		        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		        }

		        @Override
		        public void onTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
		        	// Filtering changes the shared adapter itself, so the filter set here can
		        	// still apply the next time the dialog opens.
		        	arrayAdapter.getFilter().filter(arg0);
		        }
		    });
			
			spinnerDialog.show();
		}
}
