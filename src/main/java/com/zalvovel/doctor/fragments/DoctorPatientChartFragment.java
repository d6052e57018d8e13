/*
 * Drives the doctor's prescription screen: pick a patient, walk a chain of dependent drug pickers
 * (generic, brand, strength, unit, route, form, frequency), enter vitals and diagnosis, and queue
 * each validated medicine into the shared VO.selected_medicine map before opening SMSActivity.
 * Lookup lists are fetched once through a nested chain of GET callbacks registered in
 * VO.getTypeJsonmap, stored both in this fragment's generic array and in the static VO.generic,
 * and reused on later visits once VO.loaded is set. Generic and frequency lists open straight from
 * that cache, while brand, strength, unit, route and form first POST the previous choice and are
 * filled in updatePostData, which relies on the static currentSpinnerType set in pressedOnClick.
 * Patient search, pharmacy selection and QR scans report back through onActivityResult under
 * request codes 100, 200 and the ZXing code. Favourites are loaded into their own dialog and
 * applied to the pickers through setData_Fav.
 */
package com.zalvovel.doctor.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.Favourities_Adapter;
import com.zalvovel.adapters.StoresAdapter;
import com.zalvovel.doctor.activities.DoctorSearchPatientsActivity;
import com.zalvovel.qural.AddPatientSearchAll;
import com.zalvovel.qural.AddStores;
import com.zalvovel.qural.CustomAlerts;
import com.zalvovel.qural.Favourities;
import com.zalvovel.qural.Generic;
import com.zalvovel.qural.MultiSelectionSpinner;
import com.zalvovel.qural.Patient;
import com.zalvovel.qural.PrescribedMedicine;
import com.zalvovel.qural.QRScannerActivity;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SMSActivity;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DoctorPatientChartFragment extends BaseFragment implements View.OnClickListener {

	private EditText noOfDays, patientMobileNo, home_diagnosis, home_weight,
			home_temperature, home_pulse, home_bp_upper, home_bp_low,
			prescriptionNotesET, quantity_dosage;
	/**
	 * spinnerButtonType holds nine picker buttons by index: 0 patient, 1 generic, 2 brand, 3
	 * strength, 4 strength units, 5 route, 6 form, 7 frequency, 8 instructions; the same index
	 * selects the Generic slot, JSON keys and dialog type used for that picker.
	 */
	private Button spinner_btn_refill, sendSmsBTN, spinnerButtonType[],
			quantityType_dosage, addMoreBTN;
	/**
	 * Shared by the picker dialog and the favourites dialog; it always refers to whichever of them
	 * was opened last, and updatefavourities dismisses it through this field.
	 */
	public Dialog dialog;
	/**
	 * Replaced each time a picker dialog opens; the item click handler and the search box read
	 * this field, so they act on the list of the dialog built most recently.
	 */
	private ArrayAdapter<String> adapter;
	private HttpPostConnection post_connection;
	private LinearLayout dosage_ll;
	private HttpGetConnection get_connection;
	private MultiSelectionSpinner multiSelectionInstructions;
	/**
	 * Read with the spinner type as index, from 1 to 7, to pull the display name from each JSON
	 * row; for example type 3 reads "drugStrengthName" from each strength row.
	 */
	private String[] json_keys = { "", "genericName", "drugName",
			"drugStrengthName", "drugUnitName", "drugRouteName",
			"drugFormName", "frequencyName" };
	/**
	 * Parallel to json_keys: gives the field holding the row's id for the same spinner type, so
	 * type 3 pairs "drugStrengthName" with "drugStrengthId" while the other types use "id".
	 */
	private String[] json_keys_ids = { "", "id", "id", "drugStrengthId", "id",
			"id", "id", "id" };
	/**
	 * One Generic per picker index 0 to 7; each stores name and id pairs through setvalues and a
	 * sorted display array through set_jsonvalue, and showDialogForspinner lists that array.
	 */
	private Generic generic[];
	/**
	 * Filled by updateList; patientNamePosition maps a patient name to its index here so a chosen
	 * list entry can be turned back into mobile number and id.
	 */
	private Patient patient[];
	/**
	 * Chooses which slot updategenerics fills and which JSON keys it reads; init sets it to 1
	 * before the generics response and to 7 before the frequency response.
	 */
	private int get_value = 0;
	/**
	 * genericItemIDString receives the chosen generic's display text and is later sent as
	 * genericId when a new brand is saved; newItemString and strengthItemString hold text typed in
	 * the add dialogs.
	 */
	private String newItemString = "", genericItemIDString = "",
			strengthItemString = "", appointmentID = "";
	private Dialog addPatientDialog;
	/**
	 * isPageLoaded controls whether the home menu item is shown; isPatientSelected tells onResume
	 * to reapply the patient kept in VO; areArgRead makes the worklist arguments apply only once
	 * per fragment instance.
	 */
	private Boolean isPageLoaded = false, isPatientSelected = false,
			areArgRead = false;
	/**
	 * Static handle to the most recently created view of this fragment, assigned in onCreateView.
	 */
	public static DoctorPatientChartFragment fragment_instance;
	/**
	 * Static index of the picker the user last opened; updatePostData reads it when a response
	 * arrives to decide which Generic slot and JSON keys to use.
	 */
	static int currentSpinnerType = -1;
	private HashMap<String, Integer> patientNamePosition;
	private Favourities_Adapter fav_adapter;
	private HashMap<String, Favourities> fav_map;
	private ListView fav_list;
	private ToggleButton togglebutton;
	/**
	 * Both hold favourite keys of the form genericName$%id; list is sorted in place when the
	 * toggle is checked, while list_raw keeps the server order.
	 */
	private ArrayList<String> list, list_raw;
	private SearchView searchview;
	private CheckBox home_checkbox;
	private TextView home_selected_count;
	private LinearLayout home_selected_count_layout;

	private String patient_id;

	// for double click
	private long mLastClickTime = 0;

	/**
	 * Loads every lookup list one after another: each callback stores its data, registers the
	 * handler for the next request and then issues that GET, so the order is generics,
	 * frequencies, quantity types, instructions, refills. Each handler is put into
	 * VO.getTypeJsonmap before its request starts so the response finds it. VO.loaded becomes true
	 * inside updategenerics as soon as the generics arrive, before the rest of the chain has
	 * finished.
	 */
	private void init() {

		VO.getTypeJsonmap.put(getString(R.string.getall_generics), getTypeResponse -> {

			// Must be set before updategenerics, which uses get_value to pick slot 1 and to
			// rebuild the banned and sensitive maps.
			get_value = 1;

			updategenerics(getTypeResponse);

			/********************** DRUG FREQUENCY *****************************/
			VO.getTypeJsonmap.put(getString(R.string.drugfrequency), getTypeResponse1 -> {

				// Slot 7 holds frequencies; with get_value 7 updategenerics skips the banned and
				// sensitive maps.
				get_value = 7;

				updategenerics(getTypeResponse1);
				VO.getTypeJsonmap.put(getString(R.string.getallquantitytype), getTypeResponse2 -> {
					updateQuantityTypes(getTypeResponse2);

					VO.getTypeJsonmap.put(getString(R.string.getallinstructions), getTypeResponse3 -> {
						updateInstructions(getTypeResponse3);

						// Refills are the last link; updateRefills also marks the page loaded and
						// refreshes the options menu.
						VO.getTypeJsonmap.put(getString(R.string.getallrefills), getTypeResponse4 -> updateRefills(getTypeResponse4));
						get_connection.getData(getActivity(), URLS.GETAll_REFILLS,
								getString(R.string.getallrefills));
					});

					get_connection.getData(getActivity(), URLS.GETAll_Instructions,
							getString(R.string.getallinstructions));

				});

				get_connection.getData(getActivity(), URLS.GETALL_QUANTITYTYPE,
						getString(R.string.getallquantitytype));
			});

			get_connection.getData(getActivity(), URLS.DRUG_FREQUENCY,
					getString(R.string.drugfrequency));
		});

		// Starts the chain; everything above runs only as each response arrives.
		get_connection.getData(getActivity(), URLS.GETALL_GENERICS,
				getString(R.string.getall_generics));

	}

	/**
	 * SendSMS
	 * 
	 */
	private void sendSMS() {
        // Users whose status is PreApproved only see an information dialog; no validation or
        // binding happens for them.
        if(VO.userStatus.equalsIgnoreCase("PreApproved") ){
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage("You will able to write and send prescriptions once your registration is approved." )
                    .setCancelable(true)
                    .setIcon(R.drawable.app_icon)
                    .setTitle("Qural")
                    .setPositiveButton("OK", (dialogInterface, id) -> {
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }else{
            // Dosage quantity and measurement are only required while dosage_ll is visible, which
            // happens when the chosen form is Syrup, Injectable or Injec; bindData(1) then
            // validates, opens SMSActivity and queues the medicine.
            if (dosage_ll.isShown()) {
                if (quantity_dosage.getText().toString().length() <= 0) {
                    showAlert("Dosage is missing");
                } else if (quantityType_dosage.getText().toString().length() <= 0) {
                    showAlert("Measurement is missing");
                } else {
                    bindData(1);

                }
            } else {

                bindData(1);
            }
        }

	}



	/**
	 * Request for Post
	 * 
	 * @param json
	 * @param requestKey
	 * @param url
	 */
	private void serviceRequest(JSONObject json, String requestKey, String url) {

		// The response handler is registered under requestKey before the POST so the connection
		// can route the reply to updatePostData; any exception is printed and the request is
		// dropped.
		try {
            VO.getPostJsonmap.put(requestKey, this::updatePostData);
			post_connection.getPostResponse_WithAsyn(getActivity(), url, json,
					requestKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bind the data from UI
	 */
	private void bindData(int from) {

		// Validates the form in a fixed order and stops at the first failure, showing an alert or
		// a field error. When all checks pass it fills a PrescribedMedicine and appends it to the
		// VO maps. from selects the follow-up: 1 opens SMSActivity before binding, 3 clears the
		// drug fields after binding so another medicine can be added.
		PrescribedMedicine prescribedMedicine = new PrescribedMedicine();

		/*-----To check Patient Name -------*/
		if (spinnerButtonType[0].getText().toString().trim().length() <= 0) {
			showAlert("Choose Patient name");
		} else

		/*-----To check Mobile Number --------*/
		if (patientMobileNo.getText().toString().trim().length() <= 0) {
			patientMobileNo.setError("Mobile number required");
		}

		else

		/*-----To check Patient treatment or diagnosis --------*/
		if (home_diagnosis.getText().toString().trim().length() <= 0) {
			showAlert("Enter Diagnosis description.");
		}

		else

		/*-----To check valid Blood pressure -------*/
		if (((home_bp_upper.getText().toString().length() > 0) && (home_bp_upper
				.getText().toString().startsWith("0")))
				|| ((home_bp_low.getText().toString().length() > 0) && (home_bp_upper
						.getText().toString().length() <= 0))) {

			showAlert("Enter valid systolic");
		} else if (((home_bp_low.getText().toString().length() > 0) && (home_bp_low
				.getText().toString().startsWith("0")))
				|| ((home_bp_upper.getText().toString().length() > 0) && (home_bp_low
						.getText().toString().length() <= 0))) {

			showAlert("Enter valid diastolic");
		}

		else

		/*---- To check valid Pulse ---------*/
		if ((home_pulse.getText().toString().length() > 0)
				&& (home_pulse.getText().toString().startsWith("0"))) {

			showAlert("Enter valid pulse");
		}

		else

		/* ---- To check valid weight ----------*/
		if ((home_weight.getText().toString().length() > 0)
				&& (home_weight.getText().toString().startsWith("0"))) {

			showAlert("Enter valid weight in kgs");
		}

		else

		/*---To check No of days mandatory ----------*/
		if (((noOfDays.getText().toString().length() <= 0) || (noOfDays.getText()
				.toString().startsWith("0")))) {
			showAlert("Enter valid number of days");
		}

		else

		/*----To check temperature ----------*/
		if (((home_temperature.getText().toString().length() > 0) && (home_temperature
				.getText().toString().startsWith("0")))) {
			showAlert("Enter valid temperature");
		}

		else

		/*---To check Drug strength is missed ----------*/
		if (spinnerButtonType[3].getText().toString().trim().length() <= 0) {
			showAlert("Choose Drug strength ");
		} else

		/*---To check Drug strength units missed---------*/
		if (spinnerButtonType[4].getText().toString().trim().length() <= 0) {
			showAlert("Choose Drug strength units");
		} else {

			/*----To check diagnosis if contains any numbers-----*/
			if(home_diagnosis.getText().toString().length()>0){
				
				String diagnosis_text = home_diagnosis.getText().toString().trim();
				int count = 0;
				for(int i=0;i<diagnosis_text.length();i++){
					if(Character.isDigit(diagnosis_text.charAt(i))){
						count++;
					}
				}
				
				if(count == diagnosis_text.length()){
					home_diagnosis.setError("Should not contain only digits");
				}

			/* To check Refil changed -------------------*/
			if (spinner_btn_refill.getText().toString().length() <= 0) {
				showAlert("Choose Refills count");

			} else {

				// SMSActivity is started before this medicine is added to the VO maps below; it
				// receives the patient id, notes and appointment id as extras.
				if (from == 1) {
					// bind to a new activity
					Intent intent = new Intent(getActivity(), SMSActivity.class);
					intent.putExtra("id", patient_id);
					intent.putExtra("notes", prescriptionNotesET.getText().toString());
					intent.putExtra("appointmentID", appointmentID);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_slide_in,
							R.anim.right_slide_out);
				}

				/*----- bind all data----- */
				prescribedMedicine.setPatientname(spinnerButtonType[0].getText()
						.toString());
				prescribedMedicine.setMobileno(patientMobileNo.getText().toString());
				prescribedMedicine.setDrug_noofdays(noOfDays.getText().toString());

				// Generic
				prescribedMedicine.setGeneric(spinnerButtonType[1].getText()
						.toString());
				
				// The tag "fromFav" is set by setData_Fav and reset to "" by clearData, so only
				// medicines filled from a favourite are bound as already favourite.
				if((spinnerButtonType[1].getTag()!=null)&&(spinnerButtonType[1].getTag().toString().equalsIgnoreCase("fromFav"))){
					prescribedMedicine.setIsAlreadyFavourite("yes");
				}else{
					prescribedMedicine.setIsAlreadyFavourite("no");
				}
				
				// BrandName
				prescribedMedicine.setDrug_withgeneric(spinnerButtonType[2]
						.getText().toString());

				// StrengthName
				prescribedMedicine.setDrugStrengths(spinnerButtonType[3].getText()
						.toString());

				// Strength units Name
				prescribedMedicine.setDrugStrengthUnits(spinnerButtonType[4]
						.getText().toString());

				// Oral Name
				prescribedMedicine.setDrugRoutes(spinnerButtonType[5].getText()
						.toString());

				// Form Name
				prescribedMedicine.setDrugForms(spinnerButtonType[6].getText()
						.toString());

				// Frequency Name
				prescribedMedicine.setDrugFrequencies(spinnerButtonType[7]
						.getText().toString());

				// Instruction name
				prescribedMedicine.setDrugInstructions(multiSelectionInstructions
						.getSelectedItemsAsString());

				prescribedMedicine.setDiagnosis(home_diagnosis.getText()
						.toString());

				prescribedMedicine.setWeight(home_weight.getText().toString());
				prescribedMedicine.setPulse(home_pulse.getText().toString());

				prescribedMedicine.setTemperature(home_temperature.getText()
						.toString());

				// Joined as upper/lower; with both fields empty the stored value is "/".
				String bp = home_bp_upper.getText().toString() + "/"
						+ home_bp_low.getText().toString();

				prescribedMedicine.setBp(bp);

				// No of Refills
				prescribedMedicine.setNoOfRefills(spinner_btn_refill.getText()
						.toString());

				// Selected Strores
				prescribedMedicine.setSelectedStoresarray(new JSONArray(
						StoresAdapter.checkedIds));

				// Favourites
				prescribedMedicine.setIsfavourite(false);

				// dosage
				if (dosage_ll.isShown()) {

					// Dosage is stored only when the dosage row is visible; the text is parsed as
					// an int.
					prescribedMedicine.setDosage_quantity(Integer
							.parseInt(quantity_dosage.getText().toString()));

					prescribedMedicine.setDosage_quantity_type(quantityType_dosage
							.getText().toString());

				}

				/*-----bind the date to next screen-----*/
				VO.selected_patientIDS.put(
						String.valueOf(VO.selected_patientIDS.size()), patient_id);

				VO.selected_medicine.put(
						String.valueOf(VO.selected_medicine.size()),
						prescribedMedicine);

				try {
					// The button label shows how many medicines are queued, for example "View
					// Prescription( 3)".
					sendSmsBTN.setText("View Prescription" + "( "
							+ VO.selected_medicine.size() + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// clearData(0) clears only the drug pickers, days, dosage and refills, keeping the
				// patient, vitals and diagnosis for the next medicine.
				if (from == 3) {
					clearData(0);
				}

			}
			}
		}
	}

	/**
	 * set Text
	 * 
	 */
	private void setText(int value) {

		// Clears picker buttons from index value up to 8 together with the days field, then resets
		// the instruction selections; refills are cleared only when value is below 7. For value 3,
		// strength through instructions are cleared and refills too; for value 7 only frequency
		// and instructions are cleared. value 0 leaves everything as it is.
		if (value != 0) {

			for (int i = value; i < spinnerButtonType.length; i++) {
				spinnerButtonType[i].setText("");

				// clearing no of days
				noOfDays.setText("");
			}
			multiSelectionInstructions.setItems(VO.INSTRUCTIONS, 1);

			if (value < 7)
				spinner_btn_refill.setText("");
		}

	}

	/**
	 * check For Prescribed
	 * 
	 * @param json_key
	 * @param class_variable
	 * @param key
	 * @param url
	 * @param title
	 */
	private void checkPrescribed_combobox(String json_key, int class_variable,
			String key, String url, String title) {

		// Any value other than 1 becomes 2, so the brand list is requested by the generic button's
		// text and the strength, unit, route and form lists are all requested by the chosen brand.
		if (class_variable == 1) {
			class_variable = 1;
		} else {
			class_variable = 2;
		}

		try {

			if (spinnerButtonType[class_variable].getText().toString().length() > 0) {
				JSONObject json = new JSONObject();
				// The brand request sends the generic name as text; every other request looks up
				// the brand's id by name in generic[2] and sends it as an int, or 0 when the name
				// is not in that list, for example a brand typed in through the add dialog.
				if (title.equalsIgnoreCase("Select Drug Type")) {
					json.put(json_key, spinnerButtonType[class_variable]
							.getText().toString());
					json.put("country", VO.userCountry);
				} else {
					if (generic[class_variable].getId(spinnerButtonType[class_variable]
							.getText().toString()) != null) {
						json.put(json_key, Integer
								.parseInt(generic[class_variable]
										.getId(spinnerButtonType[class_variable]
												.getText().toString())));
					} else {
						json.put(json_key, 0);
					}

					json.put("country", VO.userCountry);
				}

				// The response goes to updatePostData, which fills the slot given by
				// currentSpinnerType and opens the picker.
				serviceRequest(json, key, url);

				// Enable add more and send sms option
				sendSmsBTN.setEnabled(true);
				addMoreBTN.setEnabled(true);

				sendSmsBTN.getBackground().setAlpha(255);
				addMoreBTN.getBackground().setAlpha(255);

			} else {

				// When the prerequisite picker is empty, the title is shown as the warning, for
				// example "Select Drug Name" when strength is tapped before a brand is chosen.
				showAlert(title);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * SHOW CUSTOM ALERT
	 * 
	 * @param string
	 */
	@Override
	public void showAlert(String string) {

		// Shows a warning dialog with the given text as its title and a single OK button.
		SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.WARNING_TYPE);

		pDialog.setTitleText(string);
		pDialog.setConfirmText("OK");
		pDialog.setCancelable(true);

		pDialog.show();

	}

	/**
	 * Post Data
	 * 
	 * @param response
	 */
	private void updatePostData(JSONObject response) {

		try {
			// A reply containing "fail" opens a dialog to add a new brand; its OK button saves
			// drugName with the current generic and the user's country.
			if (response.has("fail")) {
				final Dialog drug_alert_dialog = new Dialog(getActivity());
				drug_alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				drug_alert_dialog.setContentView(R.layout.adddialog);

				drug_alert_dialog.setTitle("Qural");

				TextView title = (TextView) drug_alert_dialog
						.findViewById(R.id.headerdialogTV);

				title.setText(getActivity().getResources().getString(
						R.string.add_new_brand));

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

				lp.copyFrom(drug_alert_dialog.getWindow().getAttributes());

				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

				drug_alert_dialog.getWindow().setAttributes(lp);

				final EditText editText = (EditText) drug_alert_dialog
						.findViewById(R.id.dialogaddnewitemET);

				Button ok_btn = (Button) drug_alert_dialog
						.findViewById(R.id.dialogButtonOK);

				ok_btn.setOnClickListener(view -> {

					newItemString = editText.getText().toString();

					// toString never returns null here, so this check always passes; the empty
					// case is handled by the length check below.
					if (newItemString != null) {

						// The brand button takes the typed text before validation, so an empty
						// entry also clears it.
						spinnerButtonType[2].setText(newItemString);

						if (newItemString.length() <= 0) {
							editText.setError("This field is required");
						} else {

							try {

								JSONObject jsonBuild = new JSONObject();

								jsonBuild.put("drugName", newItemString);
								jsonBuild.put("genericId", genericItemIDString);
								jsonBuild.put("country", VO.userCountry);

                                // Registered under the same key passed to the POST below, so the
                                // server message for this save is shown as a toast.
                                VO.getPostJsonmap.put("saveDrugAndGeneric", response1 -> {

									try {
										Toast.makeText(getContext(),response1.getString("message"),Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										e.printStackTrace();
									}

								});

								HttpPostConnection post_connection = new HttpPostConnection();
								post_connection.getPostResponse_WithAsyn(
										getActivity(),
										URLS.SAVE_DRUG_GENERIC, jsonBuild,
										"saveDrugAndGeneric");

							} catch (Exception e) {
								e.printStackTrace();
							}
							drug_alert_dialog.dismiss();
						}

					}

				});

				drug_alert_dialog.show();
			}

			else {

				if (response.has("result")) {

					// Rebuilds the Generic slot for the picker that made the request: each row
					// adds a name and id pair in server order, then the name list is sorted and
					// shown in the picker dialog.
					JSONArray json_array = response.getJSONArray("result");
					generic[currentSpinnerType] = new Generic();
					String[] items = new String[json_array.length()];
					for (int i = 0; i < json_array.length(); i++) {
						items[i] = json_array.getJSONObject(i).getString(
								json_keys[currentSpinnerType]);

						generic[currentSpinnerType].setvalues(json_array
								.getJSONObject(i).getString(
										json_keys[currentSpinnerType]),

								json_array
										.getJSONObject(i)
										.getString(
												json_keys_ids[currentSpinnerType]));

					}

					Arrays.sort(items);
					generic[currentSpinnerType].set_jsonvalue(items);
					showDialogForspinner(currentSpinnerType);

				} else {

					Toast.makeText(getActivity(), "No Results Found",
							Toast.LENGTH_SHORT).show();

					final Dialog drug_alert_dialog = new Dialog(getActivity());
					drug_alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					drug_alert_dialog.setContentView(R.layout.adddialog);

					drug_alert_dialog.setTitle(getActivity().getResources()
							.getString(R.string.application_name));

					TextView title = (TextView) drug_alert_dialog
							.findViewById(R.id.headerdialogTV);

					title.setText(getActivity().getResources().getString(
							R.string.add_new_brand));

					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

					lp.copyFrom(drug_alert_dialog.getWindow().getAttributes());

					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

					drug_alert_dialog.getWindow().setAttributes(lp);

					final EditText editText = (EditText) drug_alert_dialog
							.findViewById(R.id.dialogaddnewitemET);

					Button ok_btn = (Button) drug_alert_dialog
							.findViewById(R.id.dialogButtonOK);

					ok_btn.setOnClickListener(view -> {

						try {

							// The strength button takes the typed text and the dialog closes after
							// the request is sent.
							strengthItemString = editText.getText()
									.toString();
							spinnerButtonType[3].setText(strengthItemString);

							JSONObject jsonBuild = new JSONObject();

							jsonBuild
									.put("drugStrengthName", strengthItemString);

							jsonBuild.put("drugId",
									spinnerButtonType[2].getText().toString());

							jsonBuild.put("country", VO.userCountry);

							VO.getPostJsonmap.put("saveDrugStrength", response12 -> {

								try {
									Toast.makeText(getContext(),response12.getString("message"),Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
								}

							});

							HttpPostConnection post_connection = new HttpPostConnection();

							post_connection.getPostResponse_WithAsyn(
									getActivity(),
									URLS.SAVE_DRUG_STRENGTH, jsonBuild,
									"saveDrugStrength");

						} catch (Exception e) {
							e.printStackTrace();
						}
						drug_alert_dialog.dismiss();

					});

					drug_alert_dialog.show();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Update generic values
	 * 
	 * @param jArray
	 */
	private void updategenerics(JSONArray jArray) {

		// Fills generic[get_value] and the static VO.generic[get_value] with trimmed name and id
		// pairs and a sorted name list. For generics (get_value 1) it also rebuilds the banned and
		// sensitive maps keyed by trimmed name. A row without the expected keys throws
		// JSONException, which is caught below, so later rows, the sort and the set_jsonvalue
		// calls are skipped for that response.
		String[] items = new String[jArray.length()];

		if (get_value == 1) {
			VO.GENERIC_isBanned_MAP = new HashMap<>();
			VO.GENERIC_isSensitive_MAP = new HashMap<>();
		}

		try {

			for (int i = 0; i < jArray.length(); i++) {

				generic[get_value].setvalues(jArray.getJSONObject(i)
						.getString(json_keys[get_value]).trim(),
						jArray.getJSONObject(i)
								.getString(json_keys_ids[get_value]).trim());

				// setting static array
				VO.generic[get_value].setvalues(jArray.getJSONObject(i)
						.getString(json_keys[get_value]).trim(), jArray
						.getJSONObject(i).getString(json_keys_ids[get_value])
						.trim());

				items[i] = jArray.getJSONObject(i)
						.getString(json_keys[get_value]).trim();

				if ((get_value == 1)) {

					VO.GENERIC_isBanned_MAP.put(jArray.getJSONObject(i)
							.getString(json_keys[get_value]).trim(), jArray
							.getJSONObject(i).getString("isBanned").trim());

					// needToVerify is optional; names without it get no entry, and the check in
					// showDialogForspinner treats a missing entry as not sensitive because
					// "TRUE".equalsIgnoreCase(null) is false.
					if (jArray.getJSONObject(i).has("needToVerify")) {
						VO.GENERIC_isSensitive_MAP.put(jArray.getJSONObject(i)
								.getString(json_keys[get_value]).trim(), jArray
								.getJSONObject(i).getString("needToVerify")
								.trim());
					}
				}

			}

			// Only the display list is sorted; the name and id pairs keep server order.
			Arrays.sort(items);
			generic[get_value].set_jsonvalue(items);
			VO.generic[get_value].set_jsonvalue(items);

			// VO.generic_allgenerics refers to this fragment's slot object, and VO.loaded lets the
			// next onCreateView skip init.
			if (get_value == 1) {
				VO.generic_allgenerics = generic[get_value];
				VO.loaded = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clear Data
	 */
	public void clearData(int from) {

		// Patient name etc
		if (from == 2) {
			spinnerButtonType[0].setText("");
			patientMobileNo.setText("");
			home_diagnosis.setText("");
			home_weight.setText("");
			home_pulse.setText("");
			home_temperature.setText("");
			home_bp_upper.setText("");
			home_bp_low.setText("");
			home_checkbox.setChecked(false);
			prescriptionNotesET.setText("");
		}

		// All others
		for (int i = 1; i <= 8; i++) {
			spinnerButtonType[i].setText("");

			// Disabling buttons
			sendSmsBTN.setEnabled(false);
			sendSmsBTN.getBackground().setAlpha(150);

			addMoreBTN.setEnabled(false);
			addMoreBTN.getBackground().setAlpha(150);
		}

		// Resetting the tag means the next bound medicine is not marked as coming from a
		// favourite.
		spinnerButtonType[1].setTag("");
		noOfDays.setText("");

		quantity_dosage.setText("");
		quantityType_dosage.setText("");
		dosage_ll.setVisibility(View.GONE);

		// Resets the instruction selector to the cached VO.INSTRUCTIONS list.
		multiSelectionInstructions.setItems(VO.INSTRUCTIONS, 1);

		spinner_btn_refill.setText("");

	}

	/**
	 * Set Patient Details
	 * 
	 * @param PatientDetails
	 */
	private void setPatientDetailsFromWorkList(String[] PatientDetails) {
		// Expects the array in the order name, mobile number, patient id; name and mobile are also
		// kept in VO for onResume.
		VO.PATIENTNAME = PatientDetails[0];
		VO.MOBILENO = PatientDetails[1];
		patientMobileNo.setText(VO.MOBILENO);
		patient_id = PatientDetails[2];

		spinnerButtonType[0].setText(VO.PATIENTNAME);
	}

	/**
	 * Get Result from startActivityForResult
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 100 is the patient search result; missing extras become empty strings. The new
		// patient's vitals, notes and pharmacy checkbox are reset, clearData(1) clears the drug
		// pickers, and isPatientSelected makes onResume reapply the VO name and number.
		if (requestCode == 100) {
			if (data != null) {
				VO.PATIENTNAME = data.hasExtra("name") ? data
						.getStringExtra("name") : "";
						VO.MOBILENO = data.hasExtra("mobileno") ? data
								.getStringExtra("mobileno") : "";
								patientMobileNo.setText(VO.MOBILENO);
								patient_id = data.hasExtra("id") ? data.getStringExtra("id") : "";
								spinnerButtonType[0].setText(VO.PATIENTNAME);

								home_diagnosis.setText("");
								home_weight.setText("");
								home_pulse.setText("");
								home_temperature.setText("");
								home_bp_upper.setText("");
								home_bp_low.setText("");
								home_checkbox.setChecked(false);
								
								prescriptionNotesET.setText("");

								isPatientSelected = true;

								// Clear current selection
								clearData(1);
			}
		} else if (requestCode == 200) {

			// Code 200 returns from AddStores: a non-empty pharmacy list shows its count, an empty
			// one unticks the checkbox, and a null list also hides the count and starts a fresh
			// list.
			if (StoresAdapter.checkedIds != null) {
				if (StoresAdapter.checkedIds.size() > 0) {
					home_selected_count_layout.setVisibility(View.VISIBLE);
					home_selected_count.setText(StoresAdapter.checkedIds.size() + "");
				} else {
					home_checkbox.setChecked(false);
					StoresAdapter.checkedIds = new ArrayList<>();
				}
			} else {
				home_selected_count_layout.setVisibility(View.GONE);
				home_checkbox.setChecked(false);
				StoresAdapter.checkedIds = new ArrayList<>();
			}

		} else if (requestCode == IntentIntegrator.REQUEST_CODE) {
			// ZXing result: null contents means the scan was cancelled. Otherwise the contents
			// must be JSON with a patientObject carrying every field read below; any missing field
			// or malformed text throws and shows the invalid QR dialog instead of opening
			// QRScannerActivity.
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (result != null) {
				if (result.getContents() == null) {
					Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
				} else {

					try {
						JSONObject json = new JSONObject(result.getContents());
						Bundle args = new Bundle();

						args.putInt("id", json.getJSONObject("patientObject").getInt("id"));
						args.putString("name",  json.getJSONObject("patientObject").getString("firstName") + " " +  json.getJSONObject("patientObject").getString("lastName"));
						args.putString("username",  json.getJSONObject("patientObject").getString("userName"));
						args.putString("mobile",  json.getJSONObject("patientObject").getString("mobileNumber"));
						args.putString("email",  json.getJSONObject("patientObject").getString("email"));
						args.putInt("from", 2);
						args.putString("picUrl",  json.getJSONObject("patientObject").getString("imagePath"));
						args.putString("state", json.getJSONObject("patientObject").getString("state"));
						args.putString("city", json.getJSONObject("patientObject").getString("city"));

						final Intent intent = new Intent(getActivity(), QRScannerActivity.class);
						intent.putExtra("QRvalues", args);
						startActivity(intent);

					} catch (Exception e) {
						final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
								getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						builder.setMessage("Invalid QR code."+"Please try again with a valid QR code" )
								.setCancelable(false)
								.setTitle("Qural")
								.setPositiveButton("OK", (dialog, id) -> {
								});
						android.app.AlertDialog alert = builder.create();
						alert.show();
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * OncLick
	 * 
	 */
	@Override
	public void onClick(View v) {
		// mis-clicking prevention, using threshold of 1000 ms

		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		pressedOnClick(v);
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		// The host activity must be an AppCompatActivity, since the cast and getSupportActionBar
		// are used directly.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.getSupportActionBar().show();
		getActivity().setTitle("Patient Chart");

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, null);

		fragment_instance = this;
		// Nine buttons but only eight Generic slots, because the instructions button (index 8)
		// uses its own data rather than a Generic list.
		spinnerButtonType = new Button[9];
		generic = new Generic[8];

		Typeface myTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "roboto_regular.ttf");

		Bundle args = this.getArguments();

		if (args != null) {
			appointmentID = args.getString("", "");
		}

		get_connection = new HttpGetConnection();
		post_connection = new HttpPostConnection();

		// Starts the Appsee session with the key kept in VO.
		Appsee.start(VO.APSEE_KEY);

		patientMobileNo = (EditText) rootView.findViewById(R.id.patient_mobileno);
		patientMobileNo.setTypeface(myTypeface);

		noOfDays = (EditText) rootView.findViewById(R.id.spinner_drug_nodays);
		noOfDays.setTypeface(myTypeface);

		quantity_dosage = (EditText) rootView.findViewById(R.id.quantity_dosage);
		quantity_dosage.setTypeface(myTypeface);

		spinnerButtonType[0] = (Button) rootView.findViewById(R.id.spinner_patient);
		spinnerButtonType[1] = (Button) rootView.findViewById(R.id.spinner_generic);
		spinnerButtonType[2] = (Button) rootView.findViewById(R.id.spinner_drugwithgeneric);
		spinnerButtonType[3] = (Button) rootView.findViewById(R.id.spinner_drugstrength);
		spinnerButtonType[4] = (Button) rootView.findViewById(R.id.spinner_drugstrength_units);
		spinnerButtonType[5] = (Button) rootView.findViewById(R.id.spinner_drugroutes);
		spinnerButtonType[6] = (Button) rootView.findViewById(R.id.spinner_drugfrom);
		spinnerButtonType[7] = (Button) rootView.findViewById(R.id.spinner_drug_frequency);
		spinnerButtonType[8] = (Button) rootView.findViewById(R.id.spinner_drug_instructions);

		spinner_btn_refill = (Button) rootView.findViewById(R.id.spinner_drug_refil);

		home_diagnosis = (EditText) rootView.findViewById(R.id.home_diagnosis);
		home_weight = (EditText) rootView.findViewById(R.id.home_weight);
		home_pulse = (EditText) rootView.findViewById(R.id.home_pulse);
		home_temperature = (EditText) rootView.findViewById(R.id.home_temperature);
		home_bp_upper = (EditText) rootView.findViewById(R.id.home_bp_upper);
		home_bp_low = (EditText) rootView.findViewById(R.id.home_bp_lower);
		prescriptionNotesET = (EditText) rootView.findViewById(R.id.prescriptionNotesET);

		ImageView addBrand_btn = (ImageView) rootView.findViewById(R.id.addBrandImg);
		ImageView addDrugStrength_btn = (ImageView) rootView
				.findViewById(R.id.addDrugStrengthImg);

		if (spinnerButtonType[0].getText().toString().length() > 0) {
			clearData(1);
		}

		// For India the add-brand and add-strength buttons are hidden, so new entries cannot be
		// typed in from this screen.
		if (VO.userCountry.equalsIgnoreCase("India")) {

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			param.weight = 1;

			addBrand_btn.setVisibility(View.GONE);
			addDrugStrength_btn.setVisibility(View.GONE);

		}

		multiSelectionInstructions = (MultiSelectionSpinner) rootView
				.findViewById(R.id.multiselection_instructions);

        // Returning false leaves the long click unconsumed.
        multiSelectionInstructions.setOnLongClickListener(v -> {
            return false;
        });

		// Dosage Controls
		dosage_ll = (LinearLayout) rootView.findViewById(R.id.dosage_ll);

		quantityType_dosage = (Button) rootView
				.findViewById(R.id.quantitytype_dosage);
		quantityType_dosage.setTypeface(myTypeface);
		quantityType_dosage.setOnClickListener(this);

		// Setting typeface for all

		for (Button aSpinnerButtonType : spinnerButtonType) {
			aSpinnerButtonType.setTypeface(myTypeface);
		}

		spinner_btn_refill.setTypeface(myTypeface);
		home_diagnosis.setTypeface(myTypeface);
		home_weight.setTypeface(myTypeface);
		home_pulse.setTypeface(myTypeface);
		home_bp_upper.setTypeface(myTypeface);
		home_bp_low.setTypeface(myTypeface);
		home_temperature.setTypeface(myTypeface);

		Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(),
				"roboto_regular.ttf");
		sendSmsBTN = (Button) rootView.findViewById(R.id.sendsms_btnID);
		sendSmsBTN.setEnabled(false);

		addMoreBTN = (Button) rootView.findViewById(R.id.addmore_btnID);
		addMoreBTN.setTypeface(myFont);
		addMoreBTN.setEnabled(false);

		// Both action buttons start disabled and half transparent until a dependent list is
		// requested or a favourite is applied.
		sendSmsBTN.getBackground().setAlpha(128);

		addMoreBTN.setTypeface(myFont);
		addMoreBTN.getBackground().setAlpha(128);

		addMoreBTN.setOnClickListener(this);
		sendSmsBTN.setOnClickListener(this);

		// Attaches listeners to buttons 0 to 7 and creates their Generic slots; button 8 gets its
		// listener separately below.
		for (int i = 0; i < spinnerButtonType.length - 1; i++) {
			spinnerButtonType[i].setOnClickListener(this);
			generic[i] = new Generic();
		}

		spinnerButtonType[8].setOnClickListener(this);

		spinner_btn_refill.setOnClickListener(this);

		// With data already cached, System.arraycopy copies the references from VO.generic, so
		// this fragment and the static array share the same Generic objects; otherwise init
		// fetches everything.
		if (VO.loaded) {
			isPageLoaded = true;
			getActivity().invalidateOptionsMenu();
			System.arraycopy(VO.generic, 0, generic, 0, 8);
			
			if(VO.INSTRUCTIONS!=null)
			multiSelectionInstructions.setItems(VO.INSTRUCTIONS, 1);
		} else {
			init();
		}

		ImageView addPatient = (ImageView) rootView.findViewById(R.id.home_add_btn_ID);

		addPatient.setOnClickListener(view -> {

			// Users whose role code equals VO.USER_INACTIVE get an alert instead of the
			// add-patient choices.
			if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)){
				new CustomAlerts(getActivity(),getString(R.string.show_title_inactive_user),getString(R.string.show_message_inactive_user)).showAlert(0);
			}else{

				showDialogForAddPatientChoice();
			}

		});

		ImageView fav_btn = (ImageView) rootView.findViewById(R.id.fav_btn_ID);

		fav_btn.setOnClickListener(v -> {

			// Favourites need a chosen patient; the patient's name and mobile number are stored in
			// VO before the dialog is opened.
			if (spinnerButtonType[0].getText().toString().trim().length() <= 0) {
				showAlert("Please choose patient.");
			} else {
				VO.fav_clicked = 2;
				VO.fav_username = spinnerButtonType[0].getText().toString();
				VO.fav_mobileno = patientMobileNo.getText().toString();
				showFavourities();
			}
		});

		// Check if patient details from worklist
		if (!areArgRead) {

			areArgRead = true;

			if (getArguments() != null) {
				Bundle args_new = getArguments();
				setPatientDetailsFromWorkList(new String[] {
						args_new.getString("name"),
						args_new.getString("mobileno"),
						args_new.getString("id") });
			}

		}

		// Adds a new brand: the text must be non-empty and must not start with a space. It is
		// saved with the generic button's text as genericId, and on reply the drug fields are
		// cleared and the server message is shown.
		addBrand_btn.setOnClickListener(view -> {

			final Dialog drug_alert_dialog = new Dialog(getActivity());
			drug_alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			drug_alert_dialog.setContentView(R.layout.adddialog);
			drug_alert_dialog.setCanceledOnTouchOutside(false);

			TextView title = (TextView) drug_alert_dialog
					.findViewById(R.id.headerdialogTV);

			title.setText(getActivity().getResources().getString(
					R.string.add_new_brand));

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

			lp.copyFrom(drug_alert_dialog.getWindow().getAttributes());

			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			drug_alert_dialog.getWindow().setAttributes(lp);

			final EditText editText = (EditText) drug_alert_dialog
					.findViewById(R.id.dialogaddnewitemET);

			Button ok_btn = (Button) drug_alert_dialog
					.findViewById(R.id.dialogButtonOK);

			ok_btn.setOnClickListener(okView -> {

				strengthItemString = editText.getText().toString();
				spinnerButtonType[2].setText(strengthItemString);

				// The brand button has already taken the typed text above, even when this check
				// fails.
				if (editText.getText().toString().length() > 0 && !editText.getText().toString().startsWith(" ")) {
					try {
						JSONObject json = new JSONObject();
						json.put("drugName", strengthItemString);
						json.put("genericId",
								spinnerButtonType[1].getText().toString());

						json.put("country", VO.userCountry);

                        VO.getPostJsonmap.put("saveDrugAndGeneric", response -> {

                            try {
								clearData(0);
								showAlert(response.getString("message"));
							} catch (Exception e) {
								e.printStackTrace();
							}

						});

						HttpPostConnection post_connection = new HttpPostConnection();

						post_connection.getPostResponse_WithAsyn(
								getActivity(),
								URLS.SAVE_DRUG_GENERIC, json,
								"saveDrugAndGeneric");

					} catch (Exception e) {
						e.printStackTrace();
					}

					drug_alert_dialog.dismiss();
				} else {
					editText.setError("This field is required");
				}

			});

			drug_alert_dialog.show();
		});

		// Adds a new strength for the brand on button 2. The reply handler is registered under the
		// same key that the POST below uses, so it receives this save's message.
		addDrugStrength_btn.setOnClickListener(view -> {

			final Dialog drug_alert_dialog = new Dialog(getActivity());
			drug_alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			drug_alert_dialog.setContentView(R.layout.adddialog);

			drug_alert_dialog.setTitle("Qural");

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

			lp.copyFrom(drug_alert_dialog.getWindow().getAttributes());

			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			drug_alert_dialog.getWindow().setAttributes(lp);

			final EditText editText = (EditText) drug_alert_dialog
					.findViewById(R.id.dialogaddnewitemET);

			Button ok_btn = (Button) drug_alert_dialog
					.findViewById(R.id.dialogButtonOK);

			ok_btn.setOnClickListener(okView -> {

				newItemString = editText.getText().toString();

				spinnerButtonType[3].setText(newItemString);

				if (editText.getText().toString().length() > 0 && !editText.getText().toString().startsWith(" ")) {
					// request to server here to add
					try {
						JSONObject json = new JSONObject();
						json.put("drugStrengthName", newItemString);
						json.put("drugId",
								spinnerButtonType[2].getText().toString());
						json.put("country", VO.userCountry);

                        VO.getPostJsonmap.put("saveDrugAndGeneric", response -> {

                            try {
								showAlert(response.getString("message"));
							} catch (Exception e) {
								e.printStackTrace();
							}

						});

						HttpPostConnection post_connection = new HttpPostConnection();

						post_connection.getPostResponse_WithAsyn(
								getActivity(),
								URLS.SAVE_DRUG_STRENGTH, json,
								"saveDrugAndGeneric");

					} catch (Exception e) {
						e.printStackTrace();
					}
					drug_alert_dialog.dismiss();
				} else {
					editText.setError("This field is required");
				}

			});

			drug_alert_dialog.show();
		});

		home_checkbox = (CheckBox) rootView.findViewById(R.id.home_checkbox);
		home_selected_count_layout = (LinearLayout) rootView.findViewById(R.id.home_selected_count_layout);
		home_selected_count = (TextView) rootView.findViewById(R.id.home_selected_count);

		// Ticking the box starts the pharmacy flow in showAlert(); unticking only hides the count
		// row.
		home_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
                dismissKeyBoard();
				showAlert();
			} else {
				home_selected_count_layout.setVisibility(View.GONE);
			}

		});

		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The home item stays hidden until loading finishes; invalidateOptionsMenu in onCreateView
		// and updateRefills makes this run again once isPageLoaded is true.
		if (!isPageLoaded) {

			MenuItem homeMenuItem = menu.findItem(R.id.action_home);
			homeMenuItem.setVisible(false);

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// appointmentID is refreshed from the arguments on every resume.
		Bundle args = getArguments();

		if (args != null) {
			Log.v("FROM ORDERS", "" + args.getString("from"));

			if (args.containsKey("appointmentID")) {
				appointmentID = args.getString("appointmentID");
			}

			// "order" arguments set the patient from "name", "number" and the int "id" on the first
			// resume only, so a patient picked later is kept. Clearing isPatientSelected stops the
			// block below from putting back the VO values.
			if (args.containsKey("from") && args.getString("from").equalsIgnoreCase("order")) {
				args.remove("from");
				Log.v("" + VO.PATIENTNAME, "" + VO.MOBILENO);
				patientMobileNo.setText(VO.MOBILENO);
				spinnerButtonType[0].setText(args.getString("name"));
				patientMobileNo.setText(args.getString("number"));
				isPatientSelected = false;
				patient_id = String.valueOf(args.getInt("id"));
			}
		}

		// Set after a patient search result, so the name and number kept in VO are shown again
		// when the fragment resumes.
		if (isPatientSelected) {
			patientMobileNo.setText(VO.MOBILENO);
			spinnerButtonType[0].setText(VO.PATIENTNAME);
			isPatientSelected = false;
		}

		// No patient chosen: clear the patient related fields
		if (spinnerButtonType[0].getText().toString().length() <= 0) {
			patientMobileNo.setText("");
			home_diagnosis.setText("");
			noOfDays.setText("");
			home_weight.setText("");
			home_pulse.setText("");
			home_temperature.setText("");
			home_bp_upper.setText("");
			home_bp_low.setText("");
			home_checkbox.setChecked(false);
			prescriptionNotesET.setText("");
		}
	}

	/**
	 * Press on Click
	 * 
	 * @param view
	 */
	public void pressedOnClick(View view) {

		// Each picker case sets currentSpinnerType before any request so that updatePostData fills
		// the right slot when the reply arrives. The generic and frequency cases open cached
		// lists; brand, strength, unit, route and form request their lists based on the previous
		// choice; the instructions, refill and dosage cases use dialog types 9, 10 and 8.
		switch (view.getId()) {

		case R.id.spinner_generic:

			currentSpinnerType = 1;

			showDialogForspinner(1);

			break;

		case R.id.spinner_drugwithgeneric:

			currentSpinnerType = 2;

			// The brand list is requested with the generic name; the title doubles as the alert
			// text when no generic is chosen.
			checkPrescribed_combobox("drugName", 1,
					getString(R.string.drugwithgeneric),
					URLS.DRUGWITH_GENERIC,
					"Select Drug Type");

			break;

		case R.id.spinner_drugstrength:

			currentSpinnerType = 3;

			checkPrescribed_combobox("drugStrengthId", 2,
					getString(R.string.drugstrength),
					URLS.DRUG_STRENGTH,
					"Select Drug Name");

			break;

		case R.id.spinner_drugstrength_units:

			currentSpinnerType = 4;

			// Users in India use separate endpoints for units, routes and forms; the request body
			// is the same.
			if (VO.userCountry.equalsIgnoreCase("India")) {

				checkPrescribed_combobox("drugUnitId", 3,
						getString(R.string.drugstrength_units),
						URLS.DRUG_STRENGTH_UNITS_INDIA,
						"Select Drug Strength");
			} else {

				checkPrescribed_combobox("drugUnitId", 3,
						getString(R.string.drugstrength_units),
						URLS.DRUG_STRENGTH_UNITS,
						"Select Drug Strength");
			}

			break;

		case R.id.spinner_drugroutes:

			currentSpinnerType = 5;

			if (VO.userCountry.equalsIgnoreCase("India")) {

				checkPrescribed_combobox("drugRouteId",
						4,
						getString(R.string.drugroute),
						URLS.DRUG_STRENGTH_ROUTE_INDIA,
						"Select Drug Units");

			}

			else {

				checkPrescribed_combobox("drugRouteId",
						4,
						getString(R.string.drugroute),
						URLS.DRUG_STRENGTH_ROUTE,
						"Select Drug Units");
			}

			break;

		case R.id.spinner_drugfrom:

			currentSpinnerType = 6;

			if (VO.userCountry.equalsIgnoreCase("India")) {

				checkPrescribed_combobox("drugFormId",
						5,
						getString(R.string.drugfrom),
						URLS.DRUG_FROM_INDIA,
						"Select Drug Route");
			}

			else {

				checkPrescribed_combobox("drugFormId",
						5,
						getString(R.string.drugfrom),
						URLS.DRUG_FROM,
						"Select Drug Route");
			}

			break;

		case R.id.spinner_patient:

			currentSpinnerType = 0;

			// The chosen patient comes back in onActivityResult under request code 100.
			Intent intent = new Intent(getActivity(), DoctorSearchPatientsActivity.class);
			startActivityForResult(intent, 100);
			getActivity().overridePendingTransition(R.anim.right_slide_in,
					R.anim.right_slide_out);

			break;

		case R.id.spinner_drug_frequency:

			currentSpinnerType = 7;

			showDialogForspinner(7);

			break;

		case R.id.spinner_drug_instructions:

			showDialogForspinner(9);

			break;

		case R.id.spinner_drug_refil:

			showDialogForspinner(10);

			break;

		// Send SMS
		case R.id.sendsms_btnID:

			sendSMS();

			break;

		// Add More
		case R.id.addmore_btnID:
			// Same gate as sendSMS; other users go through the dosage check and bindData(3), which
			// queues the medicine and clears the drug fields.
			if(VO.userStatus.equalsIgnoreCase("PreApproved") ){
				final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
				pDialog.setTitleText("You will able to write and send prescriptions once your registration is approved." );
				pDialog.setConfirmText("OK");
				pDialog.setCancelable(false);
				pDialog.setConfirmClickListener(sDialog -> sDialog.cancel());

				pDialog.show();


            }else{

                if (dosage_ll.isShown()) {

                    if (quantity_dosage.getText().toString().length() <= 0) {
                        showAlert("Dosage is missing");
                    } else if (quantityType_dosage.getText().toString().length() <= 0) {
                        showAlert("Measurement is missing");
                    } else {
                        bindData(3);
                    }
                } else {

                    bindData(3);
                }

            }




			break;

		// Dosage
		case R.id.quantitytype_dosage:

			showDialogForspinner(8);

			break;

		}
	}

	/**
	 * Show dialog for Spinner onClick
	 * 
	 * @param types
	 */
	private void showDialogForspinner(int types) {
		// Builds a list dialog for a picker type: 8 lists quantity types, 9 instruction names, 10
		// refill descriptions, and 0 to 7 the sorted names in generic[types]. The item click
		// handler applies the choice, clearing later dependent fields, and then closes the dialog.
		// The search box filters the adapter and is hidden when there are fewer than 7 items.
		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.dialog_layout);

		ListView listview = (ListView) dialog.findViewById(R.id.dialog_listId);

		if (types == 8) {

			// Quantity types come from HashMap values, so their order in the list follows the
			// map's iteration order.
			adapter = new ArrayAdapter<>(
					getActivity(), R.layout.layout_list_custom, new ArrayList<>(VO.quantityType_map.values()));

			dialog.setTitle(quantityType_dosage.getHint().toString());

		}

		else if (types == 9) {

			adapter = new ArrayAdapter<>(
					getActivity(), R.layout.layout_list_custom, new ArrayList<>(VO.instructions_map.keySet()));

			dialog.setTitle(spinnerButtonType[8].getHint().toString());

		}

		else if (types == 10) {

			adapter = new ArrayAdapter<>(getActivity(),
					R.layout.layout_list_custom, VO.REFILLS);

			dialog.setTitle(spinner_btn_refill.getHint().toString());

		}

		else {

			adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_list_custom, generic[types].get_jsonvalue());

			// Type 4 uses a fixed title; other types use the hint of their picker button.
			if(types == 4){
				dialog.setTitle("Choose Strength Units");
			}else {
				dialog.setTitle(spinnerButtonType[types].getHint().toString());
			}

			

		}

		listview.setAdapter(adapter);



		listview.setOnItemClickListener((parent, view, position, id) -> {

			// Choosing a form shows the dosage row only for Syrup, Injectable or Injec, and hides
			// it for any other form.
			if (types == 6) {

				if (adapter.getItem(position).equalsIgnoreCase("Syrup") |

						adapter.getItem(position).equalsIgnoreCase("Injectable") |

						adapter.getItem(position).equalsIgnoreCase("Injec")) {

					dosage_ll.setVisibility(View.VISIBLE);
				}

				else {
					// Dosage field hidden
					dosage_ll.setVisibility(View.GONE);

				}

			}

			// Type 0 looks up the chosen name in patientNamePosition to fetch the patient's mobile
			// number and id.
			if (types == 0) {

				int listItemPosition = patientNamePosition.get(adapter.getItem(position));

				VO.MOBILENO = patient[listItemPosition].getmobileno();
				VO.PATIENTNAME = adapter.getItem(position);

				patientMobileNo.setText(patient[listItemPosition]
						.getmobileno());
				patient_id = patient[listItemPosition].getId();
			}

			if (types == 8) {
				quantityType_dosage.setText(adapter.getItem(position));
			} else if (types == 9) {
				setText(8);
				spinnerButtonType[8].setText(adapter.getItem(position));

			} else if(types == 1){
				spinnerButtonType[2].setClickable(true);
				spinnerButtonType[3].setClickable(true);
				spinnerButtonType[4].setClickable(true);
				spinnerButtonType[5].setClickable(true);
				spinnerButtonType[6].setClickable(true);

				// The chosen name must have an entry in the banned map, which updategenerics fills
				// for every generic row.
				if (VO.GENERIC_isBanned_MAP
						.get(adapter.getItem(position)).equalsIgnoreCase("Yes")) {
					spinnerButtonType[types].setText("");

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setIcon(null);
					builder.setMessage("Sorry Doctor, the drug you have selected has been recently banned by Ministry of Health, Govt. of India. Please select another drug");

					builder.setTitle("Qural");
					builder.setPositiveButton("OK",
							(dialog, which) -> dialog.cancel());
					AlertDialog alertDialog = builder.create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setCancelable(false);

					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}
				} else if (("TRUE".equalsIgnoreCase(VO.GENERIC_isSensitive_MAP
						.get(adapter.getItem(position))))) {
					final Dialog drug_alert_dialog = new Dialog(getActivity());
					drug_alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					drug_alert_dialog.setContentView(R.layout.adddialog);
					drug_alert_dialog.setCanceledOnTouchOutside(false);

					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

					lp.copyFrom(drug_alert_dialog.getWindow().getAttributes());

					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

					drug_alert_dialog.getWindow().setAttributes(lp);

					TextView dialogTitle = (TextView) drug_alert_dialog
							.findViewById(R.id.headerdialogTV);

					dialogTitle
							.setText(getActivity().getResources().getString(R.string.schedule_drug_alert));

					final EditText new_edittext;

					new_edittext = (EditText) drug_alert_dialog
							.findViewById(R.id.dialogaddnewitemET);

					new_edittext.setHint("Enter password here");
					new_edittext
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

					// The password entry is limited to 25 characters and masked.
					new_edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });

					// ok button
					Button ok_btn = (Button) drug_alert_dialog
							.findViewById(R.id.dialogButtonOK);
					ok_btn.setOnClickListener(okView -> {

						if (new_edittext.getText().toString().trim().length() <= 0) {
							new_edittext
									.setError("Please enter your password");
						} else {

							// The reply is routed by the same key used for the POST below. Status
							// 1000 closes the dialog and applies the generic as in the plain case;
							// 2000 shows the server message on the password field. Other codes
							// change nothing.
							VO.getPostJsonmap.put(getString(R.string.getAllDoctorsByCityLocationAndSpecialization), result -> {

								try {
									int code = result.getInt("statusCode");

									if (code == 1000) {
										drug_alert_dialog.dismiss();
										Toast.makeText(getActivity(), result.getString("message"), Toast.LENGTH_SHORT).show();
										// setText(1) clears brand through instructions and the
										// refill before the new generic is written, since they
										// depended on the previous one.
										setText(types);
										genericItemIDString = adapter.getItem(position);
										spinnerButtonType[types].setText(adapter.getItem(position));

									} else if (code == 2000) {
										new_edittext.setError(result.getString("message"));
										new_edittext.requestFocus();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							});

							// request to server here to verify the password
							try {
								JSONObject new_object = new JSONObject();

								new_object.put("id", Util._db.getAppUser().QuralUserID);
								// The password is sent in the form returned by PasswordEncryptor
								// together with the user's id.
								new_object.put("password", PasswordEncryptor.getEncryptedPassword(new_edittext.getText().toString().trim()));

								HttpPostConnection post_connection = new HttpPostConnection();
								post_connection
										.getPostResponse_WithAsyn(
												getActivity(),
												URLS.PASSWORD_FOR_GENERIC,
												new_object,
												getString(R.string.getAllDoctorsByCityLocationAndSpecialization));

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					});

					Button cancelBT = (Button) drug_alert_dialog.findViewById(R.id.cancelBT);
					cancelBT.setVisibility(View.VISIBLE);
					cancelBT.setOnClickListener(v -> drug_alert_dialog.dismiss());

					drug_alert_dialog.show();

				} else {

					setText(types);
					genericItemIDString = adapter.getItem(position);
					spinnerButtonType[types].setText(adapter.getItem(position));
				}

			}

			else if (types == 10) {
				// Choosing a refill clears frequency, the instructions button and days, and resets
				// the instruction selector.
				spinner_btn_refill.setText(adapter.getItem(position));
				spinnerButtonType[7].setText("");
				spinnerButtonType[8].setText("");
				noOfDays.setText("");
				
				multiSelectionInstructions.setItems(VO.INSTRUCTIONS, 1);

			} else {
				
				// Other types unlock strength through form, then setText(types) clears the same
				// and later pickers before writing the choice; for frequency (7) only frequency,
				// instructions and days are cleared. Type 0 also lands here, where setText(0)
				// clears nothing.
				spinnerButtonType[3].setClickable(true);
				spinnerButtonType[4].setClickable(true);
				spinnerButtonType[5].setClickable(true);
				spinnerButtonType[6].setClickable(true);
				
				
				setText(types);
				spinnerButtonType[types].setText(adapter
						.getItem(position));
			}

			dialog.cancel();
		});

		EditText search = (EditText) dialog.findViewById(R.id.dialog_edittext);

		// The search box is only shown for lists of 7 or more items; typing filters the adapter
		// for the current dialog.
		if (adapter.getCount() < 7) {
			search.setVisibility(View.GONE);
		}

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				adapter.getFilter().filter(cs);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.e("beforeTextChanged", "beforeTextChanged");

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("afterTextChanged", "afterTextChanged");
			}
		});

		dialog.show();

	}

	/**
	 * Fills the drug pickers from a favourite, marks the generic with the "fromFav" tag, restores
	 * its instructions and duration, and then locks strength through form so they keep the
	 * favourite's values until a new generic is chosen. Any exception is printed and leaves the
	 * fields partly filled.
	 */
	public void setData_Fav(Favourities favourities) {
		try {
			spinnerButtonType[1].setText(favourities.getGenericName());
			spinnerButtonType[1].setTag("fromFav");
			spinnerButtonType[2].setText(favourities.getBrandName());
			spinnerButtonType[3].setText(favourities.getStrengthName());
			spinnerButtonType[4].setText(favourities.getUnitName());
			spinnerButtonType[5].setText(favourities.getOralName());
			spinnerButtonType[6].setText(favourities.getFormName());
			spinnerButtonType[7].setText(favourities.getFrequency());
			
			multiSelectionInstructions.setItems(VO.INSTRUCTIONS, 1);
			
			// "[null]" marks a favourite without instructions; otherwise each comma-separated name
			// is looked up in VO.instructions_map and its id minus 1 is used as a position, so id
			// 3 selects the third entry.
			if(!(favourities.getInstructions().equals("[null]"))){
				String[] instructions_text = favourities.getInstructions().split(",");
				int[] instructions_id = new int[instructions_text.length];

				for (int i = 0; i < instructions_text.length; i++) {
					instructions_id[i] = VO.instructions_map
							.get(instructions_text[i].trim()) - 1;
				}
				
				multiSelectionInstructions.setSelection(instructions_id);
			}
			

			spinnerButtonType[3].setClickable(false);
			spinnerButtonType[4].setClickable(false);
			spinnerButtonType[5].setClickable(false);
			spinnerButtonType[6].setClickable(false);

			spinnerButtonType[2].setText(favourities.getBrandName());
			spinnerButtonType[3].setText(favourities.getStrengthName());
			spinnerButtonType[4].setText(favourities.getUnitName());
			spinnerButtonType[5].setText(favourities.getOralName());
			spinnerButtonType[6].setText(favourities.getFormName());
			
			// A duration of 0 leaves the days field as it was; a non-numeric duration throws and
			// is caught below, skipping the dosage and button steps.
			if(Integer.parseInt(favourities.getDuration())!=0)
			noOfDays.setText(favourities.getDuration());

			// To show dosage option
			if (spinnerButtonType[6].getText().toString().equalsIgnoreCase("Syrup") |
					spinnerButtonType[6].getText().toString().equalsIgnoreCase("Injectable") |
					spinnerButtonType[6].getText().toString().equalsIgnoreCase("Injec")) {
				dosage_ll.setVisibility(View.VISIBLE);
			} else {
				dosage_ll.setVisibility(View.GONE);
			}

			// Enable all
			sendSmsBTN.setEnabled(true);
			addMoreBTN.setEnabled(true);

			sendSmsBTN.getBackground().setAlpha(255);
			addMoreBTN.getBackground().setAlpha(255);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers manual entry or QR scanning; forSupportFragment makes the scan result arrive in this
	 * fragment's onActivityResult under the ZXing request code.
	 */
	private void showDialogForAddPatientChoice() {
		addPatientDialog = new Dialog(getActivity());

		addPatientDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		addPatientDialog.setContentView(R.layout.layout_dialog_qr_manual);

		addPatientDialog.findViewById(R.id.addpatient_dialog_maualentry).setOnClickListener(v -> {
			startActivity(new Intent(getActivity().getApplicationContext(), AddPatientSearchAll.class));
			addPatientDialog.cancel();
			getActivity().overridePendingTransition(R.anim.right_slide_in,
					R.anim.right_slide_out);
		});

		addPatientDialog.findViewById(R.id.addpatient_dialog_qr).setOnClickListener(v -> {

			IntentIntegrator.forSupportFragment(DoctorPatientChartFragment.this).initiateScan();
			addPatientDialog.cancel();
		});

		addPatientDialog.findViewById(R.id.addpatient_dialog_cancel).setOnClickListener(v -> addPatientDialog.cancel());

		addPatientDialog.show();

	}

	/**
	 * Opens the favourites dialog, wires its sort toggle, search view and keyboard detection, then
	 * POSTs the doctor's id and fills the list in updatefavourities when the reply arrives.
	 */
	private void showFavourities() {

		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.getfav_layout);

		fav_list = (ListView) dialog.findViewById(R.id.fav_list_ID);
		togglebutton = (ToggleButton) dialog.findViewById(R.id.togglebutton_favlist_home);

		togglebutton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Favourities_Adapter fav_adapter;


			// Unchecked shows favourites in server order; checked sorts list in place and shows
			// that, and the new adapter also becomes the one the search view filters.
			if (!isChecked) {

				fav_adapter = new Favourities_Adapter(getActivity(), list_raw,
						fav_map, 2);

			}

			else {
				/* Sorting in ascending order */
				Collections.sort(list);

				fav_adapter = new Favourities_Adapter(getActivity(), list,
						fav_map, 2);

			}

			DoctorPatientChartFragment.this.fav_adapter = fav_adapter;
			fav_list.setAdapter(DoctorPatientChartFragment.this.fav_adapter);

		});

		searchview = (SearchView) dialog.findViewById(R.id.fav_searchView1);

		searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {

				// Filters whichever adapter is current, which updatefavourities or the toggle
				// sets.
				fav_adapter.getFilter().filter(newText);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String newText) {

				if (TextUtils.isEmpty(newText)) {
					fav_list.clearTextFilter();
				} else {
					fav_adapter.getFilter().filter(newText);
				}
				return true;
			}
		});

		dialog.findViewById(R.id.cancel_patient_btn).setOnClickListener(v -> dialog.dismiss());

		final RelativeLayout myLayout = (RelativeLayout) dialog.findViewById(R.id.getfav_root);

		myLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            Rect r = new Rect();
			// The visible frame shrinks while the soft keyboard is open, so the root height minus
			// the frame height estimates the keyboard height.
			myLayout.getWindowVisibleDisplayFrame(r);

            // difference between the root view height and the visible
            // frame height; large when the keypad is shown
            int keypadHeight = myLayout.getRootView().getHeight() - (r.bottom - r.top);

            // Above 100 pixels the toggle is hidden while typing; otherwise the toggle shows only
            // once favourites have been loaded, and before that the search view is hidden too.
            if (keypadHeight > 100) {

                // if more than 100 pixels, its probably a
                // keyboard...
                togglebutton.setVisibility(View.GONE);
            } else {

                if (fav_adapter == null) {
                    togglebutton.setVisibility(View.GONE);
                    searchview.setVisibility(View.GONE);
                } else {
                    togglebutton.setVisibility(View.VISIBLE);
                }

            }
        });

		searchview.setSubmitButtonEnabled(true);
		dialog.setTitle("Choose Favourites");
		dialog.show();

        // Registered before the POST so the reply goes to updatefavourities.
        VO.getPostJsonmap.put(getString(R.string.getfav), DoctorPatientChartFragment.this::updatefavourities);

		JSONObject json = new JSONObject();
		try {
			// QuralUserID is parsed as an int; a JSONException from put is printed and the request
			// is still sent.
			json.put("doctorId",
					Integer.parseInt(Util._db.getAppUser().QuralUserID));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		post_connection.getPostResponse_WithAsyn(getActivity(),
				URLS.GET_FAVOURITIES, json, getString(R.string.getfav));

	}

	/**
	 * Reads the "result" array. When its first element carries "messages" and a prescriptionId of
	 * "null", the dialog is closed and the message is shown instead of a list. Otherwise each row
	 * becomes a Favourities entry keyed by genericName$%id, for example "Amoxicillin$%12", which
	 * keeps favourites with the same generic distinct. Any exception is printed and leaves the
	 * dialog as it was.
	 */
	private void updatefavourities(JSONObject result) {
		try {
			JSONArray json = result.getJSONArray("result");

			if (json.getJSONObject(0).has("messages")
					&& (json.getJSONObject(0).getString("prescriptionId")
							.equalsIgnoreCase("null"))) {
				dialog.dismiss();

				SweetAlertDialog alert = new SweetAlertDialog(getActivity(),
						SweetAlertDialog.CUSTOM_IMAGE_TYPE);
				alert.setCustomImage(R.drawable.qural_preloader);
				alert.setTitle(json.getJSONObject(0).getString("messages") != null ? json
						.getJSONObject(0).getString("messages") : getString(R.string.no_fav));

                alert.setConfirmClickListener(sDialog -> alert.dismiss());
				alert.show();
			}

			else {
				fav_map = new HashMap<>();

				list = new ArrayList<>();

				list_raw = new ArrayList<>();

				for (int i = 0; i < json.length(); i++) {

					Favourities favourities = new Favourities(json
							.getJSONObject(i).getInt("id"), 1, json
							.getJSONObject(i).getString("genericName"), json
							.getJSONObject(i).getString("brandName"), json
							.getJSONObject(i).getString("strengthName"), json
							.getJSONObject(i).getString("unitName"), json
							.getJSONObject(i).getString("routeName"), json
							.getJSONObject(i).getString("formName"), json
							.getJSONObject(i).getString("frequency"), json
							.getJSONObject(i).getString("duration"), json
							.getJSONObject(i).getString("instructionName").trim(),
							json.getJSONObject(i).getString("favname"),
							"mobileno");

					list_raw.add(json.getJSONObject(i).getString("genericName")
							+ "$%" + json.getJSONObject(i).getInt("id"));

					list.add(json.getJSONObject(i).getString("genericName")
							+ "$%" + json.getJSONObject(i).getInt("id"));

					fav_map.put(json.getJSONObject(i).getString("genericName")
							+ "$%" + json.getJSONObject(i).getInt("id"),
							favourities);
				}

				// The unsorted list is shown first; search and toggle become visible once there is
				// something to filter.
				fav_adapter = new Favourities_Adapter(getActivity(), list,
						fav_map, 2);
				fav_list.setAdapter(fav_adapter);

				searchview.setVisibility(View.VISIBLE);
				togglebutton.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps each quantity type to its row index, so the picker shows the values and keeps no ids.
	 */
	private void updateQuantityTypes(JSONArray json) {
		VO.quantityType_map = new HashMap<>();
		try {
			for (int i = 0; i < json.length(); i++) {
				VO.quantityType_map.put(i, json.getJSONObject(i).getString(
						"quantityType"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps instruction names twice: in VO.INSTRUCTIONS by row order for the multi-selector, and
	 * in VO.instructions_map with their server ids, which setData_Fav turns into positions.
	 */
	private void updateInstructions(JSONArray json) {
		VO.instructions_map = new HashMap<>();
		VO.INSTRUCTIONS = new String[json.length()];
		try {
			for (int i = 0; i < json.length(); i++) {

				VO.instructions_map.put(json.getJSONObject(i)
						.getString("instruction").trim(), (json.getJSONObject(i)
								.getInt("id")));

				VO.INSTRUCTIONS[i] = json.getJSONObject(i)
						.getString("instruction").trim();
			}
			multiSelectionInstructions.setItems(VO.INSTRUCTIONS, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last step of the init chain: marks the page loaded, refreshes the menu, and stores refill
	 * descriptions both as a list for the picker and in a map to their number of refills.
	 */
	private void updateRefills(JSONArray json) {
		isPageLoaded = true;
		getActivity().invalidateOptionsMenu();

		VO.refills_map = new HashMap<>();
		VO.REFILLS = new String[json.length()];
		try {
			for (int i = 0; i < json.length(); i++) {

				VO.refills_map.put(json.getJSONObject(i)
						.getString("refillDescription").trim(),
						(json.getJSONObject(i).getInt("numberOfRefills")));

				VO.REFILLS[i] = json.getJSONObject(i)
						.getString("refillDescription").trim();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the patient array and a sorted name list in slot 0. sex "true" becomes Male and
	 * anything else Female; rows without userId get "Not Find". Patients with the same name share
	 * one entry in patientNamePosition, which keeps the last index.
	 */
	private void updateList(JSONArray jsonArray) {

		try {
			patient = new Patient[jsonArray.length()];

			String[] patient_names = new String[jsonArray.length()];

			patientNamePosition = new HashMap<>();

			for (int i = 0; i < jsonArray.length(); i++) {
				patient[i] = new Patient();

				String gender = jsonArray.getJSONObject(i).getString("sex")
						.equalsIgnoreCase("true") ? "Male" : "Female";

				patient[i].setData(
						jsonArray.getJSONObject(i).getString("name"),
						jsonArray.getJSONObject(i).getString("name"),
						jsonArray.getJSONObject(i).getString("age"),
						jsonArray.getJSONObject(i).getString("mobileNumber"),
						gender,
						jsonArray.getJSONObject(i).getString("id"),
						jsonArray.getJSONObject(i).has("userId") ? jsonArray
								.getJSONObject(i).getString("userId")
								: "Not Find", "", "");

				patient_names[i] = jsonArray.getJSONObject(i).getString("name");

				patientNamePosition.put(
						jsonArray.getJSONObject(i).getString("name"), i);

			}

			Arrays.sort(patient_names);
			generic[0].set_jsonvalue(patient_names);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs a patient with a mobile number. Yes opens AddStores with the patient id parsed as an
	 * int; No unticks the checkbox and opens AddStores without a patient id. Both return under
	 * request code 200.
	 */
	private void showAlert() {

		if (patientMobileNo.getText().toString().length() <= 0) {

			showAlert("Please choose patient");
			home_checkbox.setChecked(false);
		}

		else {

			final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(),
					SweetAlertDialog.CUSTOM_IMAGE_TYPE);
			pDialog.setTitle("Would you also like to get patient assigned pharmacies?");
			pDialog.setCancelable(false);
			pDialog.setCustomImage(R.drawable.qural_preloader);
			pDialog.setConfirmText("Yes").setCancelText("No").showCancelButton(true).setConfirmClickListener(sDialog -> {
				pDialog.cancel();
				if (patientMobileNo.getText().toString().length() <= 0) {

					Toast.makeText(getActivity(), "Please choose Patient", Toast.LENGTH_SHORT).show();
					home_checkbox.setChecked(false);
				}

				else {
					startActivityForResult(
							new Intent(getActivity(), AddStores.class)
									.putExtra("from", 2).putExtra("patientId", Integer.parseInt(patient_id)),
							200);
					getActivity().overridePendingTransition(R.anim.right_slide_in,
							R.anim.right_slide_out);
				}
			}).setCancelClickListener(sDialog -> {
					pDialog.cancel();
					home_checkbox.setChecked(false);

					if(patientMobileNo.getText().toString().length() <= 0) {

						Toast.makeText(getActivity(), "Please choose patient", Toast.LENGTH_SHORT).show();
						home_checkbox.setChecked(false);
					}

					else{
						startActivityForResult(new Intent(getActivity(), AddStores.class)
								.putExtra("from", 2),
								200);

					getActivity().overridePendingTransition(R.anim.right_slide_in,
							R.anim.right_slide_out);
				}

			}).show();
		}
	}
}
