/*
 * Collects the second sign-up step for a doctor: the medical council, one or more specializations
 * and a license number. The data is saved to shared preferences before opening
 * DoctorSignUpAdditionalInfoActivity_Two. onCreate binds the views and sets this activity as their
 * click listener. onResume stores the intent extras and starts two fetches: the specialization
 * list and the council list. Each fetch first registers a callback in a static VO map, under the
 * same key string that it passes to the request call. Clicks are debounced in onClick and then
 * sent to pressedOnClick, which validates the form, opens the council picker or the add-council
 * dialog, or navigates away.
 */
package com.zalvovel.qural;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorSignUpAdditionalInfoActivity_One extends
		BaseActivity implements View.OnClickListener {

	private ImageView from_licence_img;
	private boolean from_licence = false;
	/**
	 * Elapsed-realtime timestamp of the last click that was accepted; onClick compares new clicks
	 * against it.
	 */
	private long mLastClickTime = 0;
	private Button addBT,doneBT,do_laterBtn;
	private EditText  licenseNumberET;
	private String docPhno;
	private String docName;
	private String docPassword;
	private String emailAddress;
	private String TAG = DoctorSignUpAdditionalInfoActivity_One.class.getSimpleName();
	TextView councilText,startOverButton,backButton;
	/**
	 * Stays null until the council-list callback fills it, so a tap on the council field before
	 * that arrives reaches showdialog_forspinner with a null adapter.
	 */
	ArrayAdapter<String> councilAdapter;
	/**
	 * Maps each specialization name to its numeric id; updateUI_specalization rebuilds it, and
	 * sendToServer uses it to turn the selected names into ids.
	 */
	Map<String, Integer> specializationIds;

	MultiSelectionSpinner specializationSpinner;
	HttpGetConnection getConnection;

	RelativeLayout rootLayout;

	SharedPreferences preferences;
	SharedPreferences.Editor prefsEditor;

	String countryName,councilInput;
	Dialog listDialog;

	private Button proof_picBT;

	/**
	 * Shows a full-width dialog where the user types a council name. On a valid entry it shows the
	 * name at once, sends it to the server under the "_add" key and reloads the council list when
	 * the reply arrives.
	 */
	private void adddialog() {

		final Dialog dialog = new Dialog(DoctorSignUpAdditionalInfoActivity_One.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.adddialog);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(layoutParams);
		((TextView) dialog.findViewById(R.id.headerdialogTV)).setText("Enter your medical council");
		final EditText councilEditText = (EditText) dialog.findViewById(R.id.dialogaddnewitemET);
		councilEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				councilInput = councilEditText.getText().toString();
				// Rejects empty text and text with a leading space; " Kerala" shows the field
				// error, but "Kerala " is accepted.
				if(councilEditText.getText().toString().length() > 0 && ! councilEditText.getText().toString().startsWith(" ")){
					try{
						councilText.setText(councilInput);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("councilName",councilText.getText().toString());
						// If VO.currentAddressArray is null or empty, the exception falls back to
						// the country name from the intent extras.
						try {
							jsonObject.put("locationIp", VO.currentAddressArray[0]);
						}
						catch (Exception e){
							jsonObject.put("locationIp", countryName);
						}
						jsonObject.put("requestFrom","ANDROID");
						// Registered before the POST starts, because the request is given this
						// same key; on reply it toasts the server message and then fetches the
						// list again, so the new council can appear in the picker.
						VO.getPostJsonmap.put(getString(R.string.getmedicalcouncillist) + "_add", new VO.getPostResponse() {
							@Override
							public void getPostJsonObject(JSONObject jsonObject) {
								try {
									Toast.makeText(DoctorSignUpAdditionalInfoActivity_One.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
								}
								catch (Exception e){
									e.printStackTrace();
								}
								getMedicalCouncilList();

							}
						});

						String councilInput = councilText.getText().toString();
						// The council name and location go in URL-encoded query parameters; a null
						// countryName becomes an empty locationIp.
						String URL = URLS.DOC_MEDICAL_COUNCIL +
								"?locationIp="+(countryName != null ? URLEncoder.encode(countryName) : "") +
								"&requestFrom=ANDROID" +
								"&councilName="+URLEncoder.encode(councilInput);
						new HttpPostConnection().getPostResponse_WithAsyn(DoctorSignUpAdditionalInfoActivity_One.this,URL,null,getString(R.string.getmedicalcouncillist) + "_add");

					}
					catch (Exception e){
						e.printStackTrace();
					}
					dialog.dismiss();
				}
				else
					councilEditText.setError("This field is required");
			}
		});
		dialog.show();
	}


	/**
	 * Fetches the council names for the current country and replaces councilAdapter with them in
	 * alphabetical order; a null reply leaves the previous adapter in place.
	 */
	private void getMedicalCouncilList(){
		VO.getPostJsonmap.put(getString(R.string.getmedicalcouncillist), new VO.getPostResponse() {
			@Override
			public void getPostJsonObject(JSONObject jsonObject) {
				try {
					if (jsonObject != null){
						JSONArray array = jsonObject.getJSONArray("result");
						String[] councils = new String[array.length()];
						for(int i = 0; i < array.length(); i++){
							councils[i] = array.getString(i);
						}
						// Arrays.asList is backed by the array, so this sorts councils in place
						// before it reaches the adapter.
						Collections.sort(Arrays.asList(councils));
						councilAdapter = new ArrayAdapter<>(getApplicationContext(),R.layout.spinner_customlayout, councils);
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		try {
			String URL = URLS.GET_MEDICAL_COUNCIL_LIST
					+ "?locationIp=" + (countryName != null ? URLEncoder.encode(countryName) : "") + "&requestFrom=ANDROID";
			new HttpPostConnection().getPostResponse_WithAsyn(DoctorSignUpAdditionalInfoActivity_One.this, URL, null, getString(R.string.getmedicalcouncillist));
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Registers updateUI_specalization as the handler for the specialization reply, then starts
	 * the GET with the same key.
	 */
	private void getSpecializations() {

		VO.getTypeJsonmap.put(getString(R.string.getall_specialization), new VO.getTypeResponse() {
			@Override
			public void getTypeJsonObject(JSONArray jsonArray) {
				updateUI_specalization(jsonArray);
			}
		});
		getConnection.getData(DoctorSignUpAdditionalInfoActivity_One.this, URLS.GETALL_SPECIALIZATION,getString(R.string.getall_specialization));
	}

	/**
	 * The checks on the sign-up button run in order (council, then specialization, then license
	 * number) and stop at the first failure with an alert. A license of only spaces counts as
	 * empty because of trim.
	 */
	private void pressedOnClick(View view) {
		switch (view.getId()) {
			case R.id.docSignUpBT:
				if (councilText.getText().toString().equalsIgnoreCase("")){
					showAlert(true,"Doctor Signup","Please select medical council state");
				} else {
					if (specializationSpinner.getSelectedStrings().size() > 0){
						if (!licenseNumberET.getText().toString().trim().isEmpty()) {
							sendToServer();
						} else {
							showAlert(true,"Doctor Signup","Please enter valid medical license number");
						}
					} else {
						showAlert(true,"Doctor Signup","Please select specialaization");
					}
				}
				break;
			case R.id.startOverbtn:
				Appsee.addEvent(getString(R.string.appsee_click_on_docone_startover));
				// Start over and back act the same way: they clear down to the role screen in a
				// new task and finish this activity.
				Intent intent = new Intent(DoctorSignUpAdditionalInfoActivity_One.this, QuralRolesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				break;
			case R.id.spinner_medical_council_no:
				showdialog_forspinner(3, councilAdapter);
				break;
			case R.id.do_laterBtn:
				Appsee.addEvent(getString(R.string.appsee_doc_reg_one_do_later));
				navigateTOMandatoryActivity();
				return;
			case R.id.backBtn:
				Intent intent1 = new Intent(DoctorSignUpAdditionalInfoActivity_One.this,QuralRolesActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
				finish();
				break;
			case R.id.addBT:
				adddialog();
				break;
		}
	}

	/**
	 * Turns the selected specialization names into ids, keeping the selection order. It commits
	 * the form to preferences and clears three stored picture URLs for the next step, then
	 * replaces this activity with step two.
	 */
	private void sendToServer() {
		try {
			JSONArray specializationIdsJsonArray = new JSONArray();

			List<String> specialList = specializationSpinner.getSelectedStrings();
			Log.v("SPEC", " " + specializationSpinner.getSelectedStrings());

			for (int i = 0; i < specialList.size(); i++) {
				// A name missing from specializationIds gives a null id here.
				Integer specId = specializationIds.get(specialList.get(i));
				specializationIdsJsonArray.put(specId);
			}

			prefsEditor.putString(VO.medicalCouncilState, councilText.getText().toString()).commit();
			prefsEditor.putString(VO.regiStrationNumber, licenseNumberET.getText().toString()).commit();
			prefsEditor.putString(VO.SPECIALAIZATIONIDS, specializationIdsJsonArray.toString()).commit();
			Intent intent = new Intent(DoctorSignUpAdditionalInfoActivity_One.this,DoctorSignUpAdditionalInfoActivity_Two.class);
			preferences.edit().remove("doc_licence_pic_url").apply();
			preferences.edit().remove("doc_id_proof_pic_url").apply();
			preferences.edit().remove("doc_pic_url").apply();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows councils from the given adapter in a list dialog; picking one closes the dialog and
	 * writes the item into councilText.
	 */
	private void showdialog_forspinner(int dropdowntype, final ArrayAdapter<String> adapter) {

		try {
			listDialog = new Dialog(DoctorSignUpAdditionalInfoActivity_One.this);
			listDialog.setContentView(R.layout.dialog_layout);
			listDialog.setTitle(councilText.getHint().toString());
			ListView listView = (ListView) listDialog.findViewById(R.id.dialog_listId);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					listDialog.cancel();
					// getItem reads the adapter's current, possibly filtered, contents, so the
					// position matches the row the user sees.
					String text = adapter.getItem(position);
					councilText.setText(text);
				}
			});

			final EditText searchET = (EditText) listDialog.findViewById(R.id.dialog_edittext);
			searchET.setVisibility(View.GONE);
			// With a null adapter, getCount throws; the catch below then opens the free-text add
			// dialog instead, so the user can still enter a council before the list loads.
			if(adapter.getCount() < 7) {
				searchET.setVisibility(View.GONE);
			}
			searchET.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Typing narrows the list through the ArrayAdapter's built-in filter.
					adapter.getFilter().filter(s);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			listDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			adddialog();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finishAffinity also closes the activities below this one in the task, so back leaves the
		// sign-up flow entirely.
		finishAffinity();
	}

	/**
	 * Rebuilds the name-to-id map and fills the multi-select spinner with the names in
	 * alphabetical order. If a name appears twice, the later id wins in the map, but both entries
	 * stay in the spinner list.
	 */
	private void updateUI_specalization(final JSONArray jsonArray) {

		String[] specializationNames = new String[jsonArray.length()];
		specializationIds = new HashMap<String, Integer>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {

				// Parses the id as an int; a non-numeric id throws, and the catch leaves the
				// spinner without items.
				specializationIds.put(jsonArray.getJSONObject(i).getString("specializationName"), Integer.parseInt(jsonArray.getJSONObject(i).getString("id")));

				specializationNames[i] = jsonArray.getJSONObject(i).getString("specializationName");

			}
			Collections.sort(Arrays.asList(specializationNames));

			String[] sortedNames = new String[specializationNames.length];
			for (int j = 0; j < specializationNames.length; j++) {
				sortedNames[j] = specializationNames[j];
			}

			specializationSpinner.setItems(sortedNames, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// ignore clicks within a second of the previous one
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		pressedOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_signup_one);
		Appsee.start(VO.APSEE_KEY);
		Appsee.addEvent("Doctor Signup One");
		licenseNumberET = (EditText) findViewById(R.id.licenseNumberET);
		rootLayout = (RelativeLayout) findViewById(R.id.registrationLayout);
		from_licence_img = (ImageView) findViewById(R.id.from_licence_img);
		startOverButton = (TextView) findViewById(R.id.startOverbtn);
		councilText = (TextView) findViewById(R.id.spinner_medical_council_no);
		addBT = (Button) findViewById(R.id.addBT);
		doneBT = (Button) findViewById(R.id.docSignUpBT);
		do_laterBtn = (Button) findViewById(R.id.do_laterBtn);
		backButton = (TextView) findViewById(R.id.backBtn);
		// The editor is created once and reused for every later commit in this activity.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = preferences.edit();
		specializationSpinner = (MultiSelectionSpinner) findViewById(R.id.spinner_specialization);
		addBT.setOnClickListener(this);
		doneBT.setOnClickListener(this);
		do_laterBtn.setOnClickListener(this);
		councilText.setOnClickListener(this);
		startOverButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		getConnection = new HttpGetConnection();
		// Marks in preferences that the user has reached this step with the Doctor role.
		prefsEditor.putString("DOCTOR_REG_ONE","doc_one").commit();
		prefsEditor.putString("role","Doctor").commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Extras are present when an earlier screen started this one; each is saved to preferences
		// for the later steps, and countryName also feeds the locationIp of the council requests.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			docPhno = bundle.getString("phonenum");
			docName = bundle.getString("name");
			docPassword = bundle.getString("password");
			countryName = bundle.getString("countryName");
			emailAddress = bundle.getString("emailAddress");
			prefsEditor.putString("DOC_REG_PH",docPhno).commit();
			prefsEditor.putString("DOC_REG_NAME",docName).commit();
			prefsEditor.putString("DOC_REG_PASSWORD",docPassword).commit();
			prefsEditor.putString("DOC_REG_COUNTRY_NAME",countryName).commit();
			prefsEditor.putString("DOC_REG_EMAIL_ID",emailAddress).commit();
		}
		// Both lists are fetched on every resume, so returning to the screen reloads them;
		// getConnection from onCreate must exist before this runs.
		getSpecializations();
		getMedicalCouncilList();		
	}

	/**
	 * Shows a modal alert with the given message that only its OK button can close; the button
	 * does nothing else.
	 */
	public void showDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				new ContextThemeWrapper(DoctorSignUpAdditionalInfoActivity_One.this,
						android.R.style.Theme_Holo_Light_Dialog));
		dialog.setMessage(msg).setTitle("Qural").setIcon(R.drawable.app_icon)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog alert = dialog.create();
		alert.show();
	}
}
