/*
 * Drives a sign-up form. On creation it loads four pick lists from the server one after another,
 * fills selection dialogs and a multi-select spinner from them, checks the form when sign up is
 * tapped, and posts the entries as JSON. Each list response is kept as a sorted name list for
 * display and a name-to-id map, and the submission turns the chosen names back into ids through
 * those maps. Requests and responses are paired by a string-resource key: a callback is put into a
 * VO map under that key, and the same key is passed with the request. The screen closes once the
 * server's reply carries an emailId other than "null".
 */
package com.zalvovel.qural;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;

import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.urbanairship.UAirship;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUP_Activity extends Activity implements View.OnClickListener {

	/**
	 * init fixes the indices, and validation and submission use them directly: 0 first name, 1
	 * last name, 2 middle name, 3 email, 4 password, 5 confirm password, 6 phone, 7 user name, 8
	 * city, 9 address, 10 zip, 11 security answer, 12 doctor code.
	 */
	EditText[] editTexts;
	HttpGetConnection httpGetConnection = new HttpGetConnection();
	/**
	 * 0 country, 1 state, 2 security question; the chosen item's text becomes the button text and
	 * is later mapped back to an id.
	 */
	Button[] spinnerButtons;
	ArrayAdapter<String> countryAdapter;
	ArrayAdapter<String> stateAdapter;
	ArrayAdapter<String> securityQuestionAdapter;
	/**
	 * Name-to-id maps rebuilt by the updateUI methods; each stays null until its list has arrived.
	 */
	HashMap<String, Integer> countryIds, stateIds, specializationIds,
			securityQuestionIds;
	/**
	 * Holds the open pick-list dialog so the item click handler can cancel it.
	 */
	Dialog dialog;
	RadioGroup sexRadioGroup;
	MultiSelectionSpinner specializationSpinner;

	/**
	 * Runs the requests strictly in sequence: specializations, then countries, then states, then
	 * security questions, each started only inside the previous callback. Each callback is stored
	 * under the same key that is passed to getData. If a response never comes back, none of the
	 * later lists load. Each updateUI method catches its own exceptions, so a malformed list still
	 * lets the next request go out.
	 */
	private void getdropdowns() {
		// for specalization
		VO.getTypeJsonmap.put(getString(R.string.getall_specialization),
				new VO.getTypeResponse() {

					@Override
					public void getTypeJsonObject(JSONArray jsonArray) {

						updateUI_specalization(jsonArray);
						VO.getTypeJsonmap
								.put(getString(R.string.getall_country),
										new VO.getTypeResponse() {

											@Override
											public void getTypeJsonObject(
													JSONArray jsonArray) {

												updateUI_countries(jsonArray);

												VO.getTypeJsonmap
														.put(getString(R.string.getall_state),
																new VO.getTypeResponse() {

																	@Override
																	public void getTypeJsonObject(
																			JSONArray jsonArray) {
																		updateUI_state(jsonArray);
																		VO.getTypeJsonmap
																				.put(getString(R.string.getall_Securityquestion),
																						new VO.getTypeResponse() {

																							@Override
																							public void getTypeJsonObject(
																									JSONArray jsonArray) {
																								updateUI_sequrityquestions(jsonArray);
																							}
																						});
																		// Last request in the chain; its callback starts
																		// nothing further.
																		httpGetConnection
																				.getData(
																						SignUP_Activity.this,
																						URLS.GETALL_SECURITY_QUESTIONS,
																						getString(R.string.getall_Securityquestion));

																	}
																});
												httpGetConnection
														.getData(
																SignUP_Activity.this,
																URLS.GETALL_STATE,
																getString(R.string.getall_state));

											}
										});
						httpGetConnection.getData(SignUP_Activity.this,
								URLS.GETALL_COUNTRIES,
								getString(R.string.getall_country));

					}
				});
		httpGetConnection.getData(SignUP_Activity.this,
				URLS.GETALL_SPECIALIZATION,
				getString(R.string.getall_specialization));

	}

	/**
	 * Must run before getdropdowns, because the responses write into specializationSpinner and the
	 * dialogs read spinnerButtons.
	 */
	private void init() {
		spinnerButtons = new Button[3];
		editTexts = new EditText[13];

		editTexts[0] = (EditText) findViewById(R.id.firstname);
		editTexts[1] = (EditText) findViewById(R.id.lastname);
		editTexts[2] = (EditText) findViewById(R.id.middlename);
		editTexts[3] = (EditText) findViewById(R.id.mailid);
		editTexts[4] = (EditText) findViewById(R.id.password);
		editTexts[5] = (EditText) findViewById(R.id.confirmpassword);
		editTexts[6] = (EditText) findViewById(R.id.phoneno);
		editTexts[7] = (EditText) findViewById(R.id.username);
		editTexts[8] = (EditText) findViewById(R.id.address_city);
		editTexts[9] = (EditText) findViewById(R.id.address_address);
		editTexts[10] = (EditText) findViewById(R.id.zipcode);
		editTexts[11] = (EditText) findViewById(R.id.securityanswer);
		editTexts[12] = (EditText) findViewById(R.id.doctor_code);

		specializationSpinner = (MultiSelectionSpinner) findViewById(R.id.spinner_specalization);

		spinnerButtons[0] = (Button) findViewById(R.id.spinner_country);
		spinnerButtons[1] = (Button) findViewById(R.id.spinner_state);
		spinnerButtons[2] = (Button) findViewById(R.id.spinner_securityquestion);
		// Every pick button routes to onClick, which tells them apart by view id.
		int limit = 0;
		for (; limit < spinnerButtons.length; limit++)
			spinnerButtons[limit].setOnClickListener(this);
		sexRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// Checks the email as soon as the field loses focus; signup_validation checks it again on
		// submit.
		editTexts[3].setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!isValidEmail(editTexts[3].getText().toString())) {
						editTexts[3].setError("Invalidd Email ID");
						Toast.makeText(getApplicationContext(),
								"Invalid Email Format", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	private boolean isValidEmail(String email) {
		boolean isValid = false;
		String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		String expression = EMAIL_STRING;
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * A missing "message" throws before the emailId check, so the screen stays open. An emailId
	 * equal to "null" in any letter case also keeps it open.
	 */
	private void response_userSingup(JSONObject jsonObject) {
		try {
			Toast.makeText(getApplicationContext(),
					jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
			if (jsonObject.has("emailId")
					&& !jsonObject.getString("emailId").equalsIgnoreCase("null"))
				finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request body from the top-level user fields, the specialization ids as an array,
	 * and the address as a nested object under "userAddressId". Any exception in the outer try is
	 * only printed, and then no request is sent.
	 */
	private void sendToServer() {
		try {

			// for specalization
			JSONArray specalization_array;
			specalization_array = new JSONArray();

			List<String> selected_specalizations = specializationSpinner
					.getSelectedStrings();
			// Each selected name is looked up in specializationIds; the array keeps the order of
			// getSelectedStrings.
			for (int i_specalization = 0; i_specalization < selected_specalizations
					.size(); i_specalization++) {
				String specialization_name = selected_specalizations
						.get(i_specalization);
				Integer specialization_id = specializationIds
						.get(specialization_name);
				specalization_array.put(specialization_id);
			}
			JSONObject jsonObject = new JSONObject();
			JSONObject userAddressId = new JSONObject();
			jsonObject.put("email", editTexts[3].getText().toString());
			jsonObject.put("firstName", editTexts[0].getText().toString());
			jsonObject.put("lastName", editTexts[1].getText().toString());
			jsonObject.put("middleName", editTexts[2].getText().toString());
			jsonObject.put("password", editTexts[4].getText().toString());
			jsonObject.put("phoneNum", editTexts[6].getText().toString());
			jsonObject.put("securityAnswer", editTexts[11].getText().toString());
			// The button text is the question exactly as shown in the dialog, which is also its
			// key in securityQuestionIds.
			jsonObject
					.put("securityQuestionId",
							securityQuestionIds.get(spinnerButtons[2].getText()
									.toString()));
			jsonObject.put("userName", editTexts[7].getText().toString());
			jsonObject.put("specializationIds", specalization_array);
			// The checked radio button's tag must hold an integer string. Validation has already
			// made sure that one is checked.
			jsonObject.put(
					"sexId",
					Integer.parseInt(((RadioButton) findViewById(sexRadioGroup
							.getCheckedRadioButtonId())).getTag().toString()));
			// push channel id
			try {
				// Wrapped on its own so that a JSONException here leaves the rest of the body and
				// the request in place.
				jsonObject.put("channelId", UAirship.shared().getPushManager()
						.getChannelId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			userAddressId.put("address", editTexts[9].getText().toString());
			userAddressId.put("city", editTexts[8].getText().toString());
			userAddressId.put("country",
					countryIds.get(spinnerButtons[0].getText().toString()));
			userAddressId.put("state",
					stateIds.get(spinnerButtons[1].getText().toString()));
			userAddressId.put("zip", editTexts[10].getText().toString());
			jsonObject.put("userAddressId", userAddressId);
			// The callback is stored under the userSignUp key, the same key passed to the post
			// call below.
			VO.getPostJsonmap.put(
					getResources().getString(R.string.userSignUp),
					new VO.getPostResponse() {

						@Override
						public void getPostJsonObject(JSONObject jsonObject) {
							response_userSingup(jsonObject);
						}
					});
			new HttpPostConnection().getPostResponse_WithAsyn(
					SignUP_Activity.this, URLS.USER_SIGNUP, jsonObject,
					getResources().getString(R.string.userSignUp));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * index picks the button to fill and must agree with the adapter passed from onClick. A null
	 * adapter means that list has not arrived or failed to parse, so the tap is ignored.
	 */
	private void showdialog_forspinner(final int index,
			final ArrayAdapter<String> adapter) {
		if (adapter == null)
			return;
		dialog = new Dialog(SignUP_Activity.this);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.setTitle(spinnerButtons[index].getHint().toString());
		ListView lv = (ListView) dialog.findViewById(R.id.dialog_listId);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes the adapter's current, possibly filtered, items, so the text
				// matches the row that was tapped.
				spinnerButtons[index].setText(adapter.getItem(position));
				dialog.cancel();
				// The security answer field is enabled only after a question has been chosen.
				if (index == 2)
					editTexts[11].setEnabled(true);

			}
		});
		EditText filter = (EditText) dialog.findViewById(R.id.dialog_edittext);
		// the search field is only shown for longer lists
		if (adapter.getCount() < 7)
			filter.setVisibility(View.GONE);

		// The watcher is attached even when the field is hidden; each keystroke refilters the
		// adapter behind the list.
		filter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.getFilter().filter(s);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		dialog.show();

	}

	/**
	 * Counts passed checks and submits only at 12: one for the first name plus one for each of the
	 * 11 fields 1 and 3 to 12. The middle name is never checked.
	 */
	private void signup_validation() {
		int number_of_validated = 0;

		// Counts digits in the trimmed first name. Example: "R2D2" has 2 digits in 4 characters
		// and passes, while "123" has 3 of 3 and is rejected.
		int digitCount = 0;
		boolean crossFailed = false;
		for (int i = 0; i < 13; i++) {
			if (i == 0) {
				String firstName = editTexts[0].getText().toString().trim();
				for (int i1 = 0; i1 < firstName.length(); i1++) {

					if (Character.isDigit(firstName.charAt(i1))) {
						digitCount++;
					}
				}
				if (editTexts[0].getText().toString().trim().length() == 0)
					editTexts[0].setError(editTexts[0].getHint().toString()
							+ " Should not be empty");
				else if (digitCount != firstName.length())
					number_of_validated++;
				else
					editTexts[0].setError("Should not contain only digits");

			}
			if (i == 2 || i == 0) {
				continue;
			}
			// The cross-field checks run for each non-empty field until one fails. After that, no
			// later field is counted and the total stays below 12. The password must be at least 6
			// characters, and the phone must be exactly 10 characters long.
			if (editTexts[i].getText().toString().trim().length() <= 0)
				editTexts[i].setError(editTexts[i].getHint().toString()
						+ " Should not be empty");
			else if (!crossFailed) {
				// Example: every field is filled but the phone has 9 characters. At i = 1 the
				// phone check fails with a toast and crossFailed stays true. Fields 3 to 12 are
				// then skipped, and the count ends at 1.
				crossFailed = true;
				// password
				if (editTexts[4].getText().toString().length() >= 6) {
					// match password
					if (!editTexts[4].getText().toString()
							.equals(editTexts[5].getText().toString())) {
						Toast.makeText(getApplicationContext(),
								"Password not matching", Toast.LENGTH_SHORT)
								.show();
					} else
					// validating email ID
					if (!isValidEmail(editTexts[3].getText().toString())) {
						Toast.makeText(getApplicationContext(),
								"Invalid Email Format", Toast.LENGTH_SHORT)
								.show();
					}

					else
					// mobile number
					if (editTexts[6].getText().toString().length() != 10) {
						Toast.makeText(getApplicationContext(),
								"invalid mobile number", Toast.LENGTH_SHORT)
								.show();
					} else
					// COUNTRY
					if (spinnerButtons[0].getText().toString().trim().length() <= 0) {
						Toast.makeText(getApplicationContext(),
								"Select Country", Toast.LENGTH_SHORT).show();
					} else
					// state
					if (spinnerButtons[1].getText().toString().trim().length() <= 0) {
						Toast.makeText(getApplicationContext(), "Select State",
								Toast.LENGTH_SHORT).show();
					} else
					// securityQuestion
					if (spinnerButtons[2].getText().toString().trim().length() <= 0) {
						Toast.makeText(getApplicationContext(),
								"Select Security question", Toast.LENGTH_SHORT)
								.show();
					} else
					// sex
					if (sexRadioGroup.getCheckedRadioButtonId() == -1) {
						Toast.makeText(getApplicationContext(),
								"Select Gender", Toast.LENGTH_SHORT).show();
					}

					else {
						// Success resets crossFailed, so the next non-empty field reruns the same
						// checks; they pass again because nothing has changed in between.
						number_of_validated++;
						crossFailed = false;
					}
				} else
					editTexts[4].setError(" Should contain min 8 characters");
			}
		}

		// Example: all fields filled and valid gives 1 for the first name plus 11 others, which
		// makes 12.
		if (number_of_validated == 12) {
			// all validated

			sendToServer();
		}
	}

	/**
	 * Builds the name-to-id map and a sorted array of names for the country dialog. A duplicate
	 * name keeps its last id but appears twice in the list. A missing key or a non-integer id
	 * throws and is caught here, which leaves countryAdapter as it was (null on first load), so
	 * the country dialog won't open.
	 */
	private void updateUI_countries(JSONArray jsonArray) {
		String country_values[];
		country_values = new String[jsonArray.length()];
		countryIds = new HashMap<String, Integer>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				countryIds.put(jsonArray.getJSONObject(i).getString("name"),
						Integer.parseInt(jsonArray.getJSONObject(i)
								.getString("id")));
				country_values[i] = jsonArray.getJSONObject(i).getString(
						"name");
			}

			// Sorting comes after the map is filled, so list positions no longer match jsonArray
			// positions; ids are found only through the map.
			Arrays.sort(country_values);

			countryAdapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.spinner_customlayout, country_values);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same scheme as the countries, keyed by "securityQuestion".
	 */
	private void updateUI_sequrityquestions(JSONArray jsonArray) {
		String security_questions[];
		security_questions = new String[jsonArray.length()];
		securityQuestionIds = new HashMap<String, Integer>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				securityQuestionIds.put(jsonArray.getJSONObject(i)
						.getString("securityQuestion"), Integer
						.parseInt(jsonArray.getJSONObject(i).getString("id")));
				security_questions[i] = jsonArray.getJSONObject(i).getString(
						"securityQuestion");
			}

			Arrays.sort(security_questions);

			securityQuestionAdapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.spinner_customlayout,
					security_questions);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same scheme as the countries, but the sorted names go to specializationSpinner instead of an
	 * adapter.
	 */
	private void updateUI_specalization(JSONArray jsonArray) {
		String specalization[];
		specalization = new String[jsonArray.length()];
		specializationIds = new HashMap<String, Integer>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				specializationIds.put(jsonArray.getJSONObject(i)
						.getString("specializationName").trim(),
						Integer.parseInt(jsonArray.getJSONObject(i).getString(
								"id")));
				specalization[i] = jsonArray.getJSONObject(i).getString(
						"specializationName");
			}

			Arrays.sort(specalization);
			String multi_list[] = new String[specalization.length];
			for (int i = 0; i < specalization.length; i++)
				multi_list[i] = specalization[i];
			specializationSpinner.setItems(multi_list, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same scheme keyed by "stateName". The whole state list is loaded at once and doesn't depend
	 * on the chosen country.
	 */
	private void updateUI_state(JSONArray jsonArray) {
		String states[];
		states = new String[jsonArray.length()];
		stateIds = new HashMap<String, Integer>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				stateIds.put(jsonArray.getJSONObject(i).getString("stateName"),
						Integer.parseInt(jsonArray.getJSONObject(i).getString(
								"id")));
				states[i] = jsonArray.getJSONObject(i).getString("stateName");
			}

			Arrays.sort(states);

			stateAdapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.spinner_customlayout, states);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * requestWindowFeature must come before setContentView and setFeatureInt after it, as Android
	 * requires for a custom title. init runs before getdropdowns because the responses write into
	 * the views it looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_sign_up_);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_titlebar);
		((TextView) findViewById(R.id.titlebar_title)).setText("New User Sign Up");
		init();
		Appsee.start(VO.APSEE_KEY);
		getdropdowns();
	}

	public void signup_onclick(View v) {
		signup_validation();
	}

	/**
	 * Cancel and back both close the screen without sending anything.
	 */
	public void cancel_onclick(View v) {
		finish();
	}

	public void back_onclick(View v) {
		finish();
	}

	/**
	 * Each case passes the button's index in spinnerButtons together with the adapter for that
	 * list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_country:
			showdialog_forspinner(0, countryAdapter);
			break;
		case R.id.spinner_state:
			showdialog_forspinner(1, stateAdapter);
			break;
		case R.id.spinner_securityquestion:
			showdialog_forspinner(2, securityQuestionAdapter);
			break;

		}

	}
}
