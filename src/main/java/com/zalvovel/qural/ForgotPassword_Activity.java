/*
 * Lets a user request a password reset either by email or by phone number, chosen with two radio
 * buttons that swap which input layout is visible. The submit button calls reset_onclick, which
 * validates the chosen input, registers a response callback in VO.getPostJsonmap under the
 * forgotpassword_text string, and posts a JSON body to URLS.FORGOT_PASSWORD through
 * HttpPostConnection with that same string as the last argument. The callback passes the reply to
 * getResponse, which re-enables the button, hides the loader and shows the server message. The
 * phone path depends on initializeCcp having bound the country picker and editMobile, and onResume
 * reapplies a stored country to the picker.
 */
package com.zalvovel.qural;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsee.Appsee;
import com.hbb20.CountryCodePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showAlert, dismissKeyBoard and selectStoredCountry are not defined in this class, so they come
 * from BaseActivity or its ancestors.
 */
public class ForgotPassword_Activity extends BaseActivity {

	private Button loginscreen_login_btn;
	/**
	 * editMobile is bound in initializeCcp rather than with the other views, so it stays null
	 * until onCreate reaches that call.
	 */
	private EditText emailid,editMobile;
	private RelativeLayout  emailLay,phoneLay, initial_loader;
	private RadioButton emailBt, phoneBt;

	private CountryCodePicker phoneInputView;
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_forgot_password);
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = manager.getNetworkCountryIso();
		Log.v("PLUAS", iso);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initial_loader = ((RelativeLayout) findViewById(R.id.initial_loader));
		emailLay          =   (RelativeLayout) findViewById(R.id.layout_email_id);
		phoneLay   =   (RelativeLayout) findViewById(R.id.layout_phone_id);
		emailBt           =   (RadioButton) findViewById(R.id.email_RBT);
		phoneBt    =   (RadioButton) findViewById(R.id.mobile_RBT);
		emailid           =   (EditText) findViewById(R.id.forgot_pw_username_ET);
		TextView forgtpassword_welcomr_txt = (TextView) findViewById(R.id.forgtpassword_welcomr_txt);
		loginscreen_login_btn = (Button) findViewById(R.id.login_screen_login_BTN);


		emailid.setTypeface(Util.setPTSansRegularFont(this));
		forgtpassword_welcomr_txt.setTypeface(Util.setPTSansRegularFont(this));
		loginscreen_login_btn.setTypeface(Util.setPTSansRegularFont(this));
		setSupportActionBar(toolbar);
		TextView toolbar_title = (TextView) toolbar
				.findViewById(R.id.toolbar_title);
		toolbar_title.setText(getResources().getString(
				R.string.forgot_password));

		toolbar.setNavigationIcon(R.drawable.icn_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("xx","sfs");
				finish();
			}
		});
		// A failure to start the Appsee session is only logged, so the screen still finishes
		// loading.
		try {
			Appsee.start(VO.APSEE_KEY);
		} catch (Exception e) {
			Log.v("ERR", e.toString());
		}
		// Only the phone-checked start state is applied here; otherwise the visibility set in the
		// layout XML stays as it is.
		if (phoneBt.isChecked())
		{
			emailLay.setVisibility(View.GONE);
			phoneLay.setVisibility(View.VISIBLE);
		}
		// Clearing the email text and its error means a leftover error mark is gone if the user
		// switches back to email.
		phoneBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				emailLay.setVisibility(View.GONE);
				emailid.setText("");
				emailid.setError(null);
				phoneLay.setVisibility(View.VISIBLE);
			}
		});
		emailBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				phoneLay.setVisibility(View.GONE);
				emailLay.setVisibility(View.VISIBLE);
			}
		});
		loginscreen_login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reset_onclick(view);
			}
		});
		// Runs last so phoneInputView and editMobile exist before onResume calls
		// selectStoredCountry on the picker.
		initializeCcp();
	}
	@Override
	public void onResume() {
		super.onResume();
		try
		{
			// Any exception from restoring the country is printed and ignored, leaving the picker
			// on whatever initializeCcp set.
			selectStoredCountry(phoneInputView);
		}catch (Exception e){e.printStackTrace();}

	}
	/**
	 * The email branch runs only when emailBt is checked; every other state, including neither
	 * radio checked, takes the phone branch.
	 */
	public void reset_onclick(View view) {
		if (emailBt.isChecked())
		{
			if(phoneBt.isChecked()) {

			}
			else
			{
				// Blocks repeat submissions; the button becomes clickable again only in the
				// validation-failure branch or in getResponse.
				loginscreen_login_btn.setClickable(false);
				// The email must be non-empty and pass isValidEmail; otherwise an alert is shown
				// and no request is sent.
				if (emailid.getText().toString().length() > 0 && isValidEmail(emailid.getText().toString())) {

					try {
						HttpPostConnection connection = new HttpPostConnection();
						// The callback is stored under the forgotpassword_text string, and the
						// same string is passed as the last argument of the post below.
						VO.getPostJsonmap.put(ForgotPassword_Activity.this.getString(R.string.forgotpassword_text), new VO.getPostResponse()
						{
							@Override
							public void getPostJsonObject(JSONObject jsonObject)
							{
								getResponse(jsonObject);
							}
						});

						JSONObject jsonobject = new JSONObject();
						jsonobject.put("email", emailid.getText().toString());
						connection.getPostResponse_WithAsyn(ForgotPassword_Activity.this, URLS.FORGOT_PASSWORD, jsonobject, getString(R.string.forgotpassword_text));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					showAlert(true, "", getString(R.string.please_enter_email));
					loginscreen_login_btn.setClickable(true);
				}
			}
		}

		else {
			loginscreen_login_btn.setClickable(false);

			// The picker was linked to editMobile in initializeCcp, so this checks that field's
			// text against the selected country.
			if(phoneInputView.isValidFullNumber())
			{
				dismissKeyBoard();
				try {
					// The loader is shown only on the phone path; getResponse hides it for both
					// paths.
					initial_loader.setVisibility(View.VISIBLE);

					HttpPostConnection connection = new HttpPostConnection();
					VO.getPostJsonmap.put(ForgotPassword_Activity.this.getString(R.string.forgotpassword_text), new VO.getPostResponse()
					{
						@Override
						public void getPostJsonObject(JSONObject jsonObject)
						{
							getResponse(jsonObject);
						}
					});

					JSONObject jsonobject = new JSONObject();
					try
					{
						// The selected code with its plus sign is prefixed to the field's digits
						// with every other character removed, so code "+1" and text "555-0100"
						// send "+15550100".
						jsonobject.put("phoneNum",phoneInputView.getSelectedCountryCodeWithPlus()+ editMobile.getText().toString().trim().replaceAll("[^0-9]", ""));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					connection.getPostResponse_WithAsyn(ForgotPassword_Activity.this, URLS.FORGOT_PASSWORD, jsonobject, getString(R.string.forgotpassword_text));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				dismissKeyBoard();
				showAlert(true, "", getString(R.string.enter_valid_mobile_no));
				loginscreen_login_btn.setClickable(true);
			}

		}
	}

	@Override
	public void onBackPressed() {
		dismissKeyBoard();
		finish();
	}
	/**
	 * A statusCode of 1000 shows the message with the flag false and tag "forgot_pwd"; any other
	 * code shows it with the flag true and an empty tag. A reply missing statusCode or message
	 * throws JSONException, which only resets the loader and button, so no alert appears.
	 */
	private void getResponse(JSONObject jsonObject) {
		try {
			loginscreen_login_btn.setClickable(true);
			initial_loader.setVisibility(View.GONE);
			if (jsonObject.getInt("statusCode") == 1000) {
				if (jsonObject.getString("message") != null) {
					showAlert(false, "forgot_pwd", jsonObject.getString("message"));
				}

			} else {
				showAlert(true, "", jsonObject.getString("message"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
			initial_loader.setVisibility(View.GONE);
			loginscreen_login_btn.setClickable(true);
		}
	}

	private boolean isValidEmail(final String email) {
		Pattern pattern;
		Matcher matcher;
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();

	}


	private void initializeCcp()
	{
		phoneInputView = (CountryCodePicker) findViewById(R.id.ccp);
		editMobile = (EditText) findViewById(R.id.editMobile);
		phoneInputView.registerCarrierNumberEditText(editMobile);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored "countrycode" becomes the picker's default and resetToDefaultCountry applies it
		// now; with no stored value the picker keeps its own default.
		if (preferences.getString("countrycode",null)!=null)
		{
			phoneInputView.setDefaultCountryUsingNameCode(preferences.getString("countrycode",null));
			phoneInputView.resetToDefaultCountry();
		}
	}


}
