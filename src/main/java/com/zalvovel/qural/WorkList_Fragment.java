/*
 * Shows a patient list whose source depends on the fragment arguments and the user's role. With
 * arguments it loads today's appointments: a doctor loads their own, while a front-office user
 * first picks a doctor from a dialog. Without arguments it loads all patients: a front-office user
 * gets them for every doctor ID in VO, and a doctor gets their own. Each request first registers a
 * callback in VO.getPostJsonmap under a string key, then posts through HttpPostConnection. The
 * response goes to updateHistory or updateList, which rebuild the patient array, the name-to-index
 * map and the adapter. The search box filters whichever adapter isWorkList selects, and tapping a
 * row resolves the patient through its displayed name.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.PatientListAdapter;
import com.zalvovel.doctor.adapter.DoctorWorkListAdapter;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WorkList_Fragment extends BaseFragment implements
		View.OnClickListener {

	private ListView patientList;
	private EditText search_text;
	private Dialog addPatientDialog;
	private PatientListAdapter adapter;
	/**
	 * Maps a first name to its index in patient and is rebuilt on every response; with duplicate
	 * first names, the later entry's index wins.
	 */
	private HashMap<String, Integer> name_position;

	/**
	 * Filled in server response order, so rows are mapped back to entries through name_position
	 * rather than through list position.
	 */
	private Patient[] patient;
	/**
	 * Begun once in onCreateView and consumed by replaceFragment.
	 */
	private FragmentTransaction ft;

	/**
	 * Read from the "from" argument; only the value 2 is forwarded to ShowPatient as an extra.
	 */
	private int from;
	/**
	 * Chooses which adapter the search text filters: workListAdapter when true, adapter when
	 * false.
	 */
	private boolean isWorkList;
	private HttpPostConnection post_connection;
	private Button workListBackBTN;
	private ImageView noAppointmentIMV;

	private DoctorWorkListAdapter workListAdapter;
	private LinearLayout whiteLay;
	private AVLoadingIndicatorView loadingImv;

	private String genderString = "";
	/**
	 * Both counts default to "0" and are overwritten from the first result entry in updateHistory;
	 * a failed read keeps the previous value.
	 */
	private String prescription_count = "0";
	private String documents_count = "0";
	private String TAG = WorkList_Fragment.class.getSimpleName();

	private AppCompatDialog dialogChooseDoctor;

	/**
	 * Set from the doctor-picker dialog by looking up the chosen name in VO.doctorIds_map.
	 */
	public int doctorSelectedId;

	/**
	 * Opens a doctor picker built from VO.doctorName; a click stores the chosen doctor's ID. Type
	 * 1 then requests all patients for every doctor, and type 2 requests today's appointments for
	 * the chosen doctor. Any other type only closes the dialog.
	 */
	private void getPatientListForFrontOffice(final int type) {

		dialogChooseDoctor = new AppCompatDialog(getActivity());
		dialogChooseDoctor.setContentView(R.layout.dialog_layout);
		ListView list = dialogChooseDoctor
				.findViewById(R.id.dialog_listId);

		final ArrayAdapter<String> doctorNameAdapter = new ArrayAdapter<>(
				getActivity(), R.layout.layout_list_custom,
				VO.doctorName);
		dialogChooseDoctor.setTitle("Choose Doctor");

		list.setAdapter(doctorNameAdapter);
		list.setOnItemClickListener((parent, view, position, id) -> {

			// getItem reads from the adapter's current filtered list, so the ID matches the name
			// the user actually tapped, even after filtering.
			doctorSelectedId = VO.doctorIds_map
					.get(doctorNameAdapter.getItem(position));

			if (type == 1)
				getPateientLists(-1);
			else if (type == 2) {

				getTodayHistory("" + doctorSelectedId);
			}

			dialogChooseDoctor.cancel();
		});

		final EditText edit = dialogChooseDoctor
				.findViewById(R.id.dialog_edittext);

		// With fewer than 7 doctors the filter field is hidden, because the whole list fits
		// without searching.
		if (doctorNameAdapter.getCount() < 7) {
			edit.setVisibility(View.GONE);
		}

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				doctorNameAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		dialogChooseDoctor.show();
	}

	/**
	 * Starts the spinner, registers updateHistory as the handler for the doctortodayhistory key,
	 * and posts the doctor ID. A front-office user also sends their own ID. If building or sending
	 * the request throws, the spinner is stopped here, because no callback will arrive to stop it.
	 */
	private void getTodayHistory(String doctorId) {

		try {

			startAnim();

			// Registration must happen before the post so that the asynchronous response finds its
			// handler under the same key passed to getPostResponse_WithAsyn.
			VO.getPostJsonmap.put(getString(R.string.doctortodayhistory),
					this::updateHistory);

			JSONObject object = new JSONObject();

			object.put("doctorId", doctorId);

			if (Util._db.getAppUser().RoleCode
					.equals(VO.frontoffice)) {

				object.put("frontOfficeId", Util._db.getAppUser().QuralUserID);
			}

			new HttpPostConnection().getPostResponse_WithAsyn(getActivity(),
					URLS.TODAY_DOCTOR_PATIENTS, object,
					getString(R.string.doctortodayhistory));

		} catch (Exception e) {
			e.printStackTrace();
			stopAnim();
		}
	}

	/**
	 * Builds the add-patient chooser dialog. Manual entry opens AddPatientSearchAll for front
	 * office and AddPatient (with callFrom 1) for other roles, the QR button starts a barcode
	 * scan, and cancel just closes the dialog.
	 */
	private void showDialogForAddPatientChoice() {

		this.addPatientDialog = new Dialog(getActivity());
		this.addPatientDialog.setContentView(R.layout.layout_dialog_qr_manual);

		View manualEntryBTN = this .addPatientDialog
				.findViewById(R.id.addpatient_dialog_maualentry);
		manualEntryBTN.setOnClickListener(view -> {

			// The putExtra call binds only to the AddPatient intent in the second branch, so the
			// front-office intent carries no callFrom extra.
			Intent intent = Util._db
					.getAppUser().RoleCode
					.equals(VO.frontoffice) ?

					new Intent(getActivity()
							.getApplicationContext(),
							AddPatientSearchAll.class)
					:
					new Intent(getActivity()
							.getApplicationContext(), AddPatient.class)
						.putExtra("callFrom", 1);

			startActivity(intent);

			this.addPatientDialog.cancel();
			getActivity().overridePendingTransition(R.anim.right_slide_in,
					R.anim.right_slide_out);
		});

		View qrCodeBTN = this .addPatientDialog
				.findViewById(R.id.addpatient_dialog_qr);
		qrCodeBTN.setOnClickListener(view -> {
			// Scanning through forSupportFragment routes the scan result to this fragment's
			// onActivityResult rather than to the activity's.
			IntentIntegrator.forSupportFragment(this).initiateScan();
			this.addPatientDialog.cancel();
		});

		View cancel = this .addPatientDialog
				.findViewById(R.id.addpatient_dialog_cancel);
		cancel.setOnClickListener(view -> this.addPatientDialog.cancel());

		this.addPatientDialog.show();
	}

	private void startAnim() {
		loadingImv.smoothToShow();
	}

	private void stopAnim() {
		loadingImv.hide();
	}

	// fetch today's data and update to UI.
	private void updateHistory(JSONObject result) {

		try {

			// The spinner is stopped before parsing, so it is hidden whatever the outcome of the
			// response.
			stopAnim();

			// A response without a "result" key shows the no-appointment image and leaves the
			// current list untouched.
			if (result.has("result")) {

				noAppointmentIMV.setVisibility(View.GONE);

				JSONArray array = result.getJSONArray("result");

				// document counts and prescription counts for display
				try {
					// The counts passed to the adapter come only from the first entry, not from
					// each patient.
					this.documents_count = array.getJSONObject(0).getString("reportsCount");
				} catch (Exception ex) {
					Log.e(TAG, "updateHistory Exception = " + ex.getMessage());
				}

				try {
					this.prescription_count = array.getJSONObject(0).getString("pastPrecriptionCount");
				} catch (Exception ex) {
					Log.e(TAG, "updateHistory Exception = " + ex.getMessage());
				}

				// A first entry whose id is the text "null" carries a server message instead of
				// patients. The message is shown in a non-cancelable alert, and on OK a doctor
				// goes to the Dashboard while a front-office user goes back.
				if (array.getJSONObject(0).has("id")
						&& array.getJSONObject(0).getString("id")
						.equalsIgnoreCase("null")) {

					whiteLay.setVisibility(View.GONE);

					SweetAlertDialog alert = new SweetAlertDialog(
							this.getActivity(), SweetAlertDialog.ERROR_TYPE);

					alert.setTitleText(array.getJSONObject(0).getString(
							"message"));
					alert.setConfirmText("OK");
					alert.setCancelable(false);

					alert.setConfirmClickListener(sweetAlertDialog -> {

						sweetAlertDialog.cancel();

						if (Util._db.getAppUser().RoleCode
								.equals("Doctor"))
							MainActivity.instance.selectItem("Dashboard", false,
									1, "");
						else if (Util._db.getAppUser().RoleCode
								.equals(VO.frontoffice))
							getActivity().onBackPressed();
					});

					alert.show();

					// Search is hidden together with the list layout, since there is nothing to
					// filter.
					search_text.setVisibility(View.GONE);

					return;
				}

				// Arrays are sized to the response; an empty array makes getJSONObject(0) above
				// throw, which ends in the catch block's toast.
				patient = new Patient[array.length()];

				String[] nameArray = new String[array.length()];
				name_position = new HashMap<>();
				HashMap<String, Patient> patientMap = new HashMap<>();

				for (int i = 0; i < array.length(); i++) {

					patient[i] = new Patient();

					// Entries without a "sex" object, or without a "sex" string inside it, get
					// "N/A".
					try {
						genderString = array.getJSONObject(i)
								.getJSONObject("sex").getString("sex");
					} catch (Exception e) {
						genderString = "N/A";
					}

					// The second argument joins both counts with an underscore, for example
					// reportsCount 3 and pastPrecriptionCount 5 give "3_5". A missing userId
					// becomes "Not Find".
					patient[i]
							.setData(array.getJSONObject(i).getString(
									"firstName"),
									array.getJSONObject(i).getString(
											"reportsCount") + "_"
											+ array.getJSONObject(i).getString(
													"pastPrecriptionCount"),
									array.getJSONObject(i).getString("age"),
									array.getJSONObject(i).getString(
											"mobileNumber"), genderString,
									array.getJSONObject(i).getString("id"),
									array.getJSONObject(i).has("userId") ? array
											.getJSONObject(i)
											.getString("userId")

											: "Not Find", array
											.getJSONObject(i).getString(
													"reportsCount"),
									array.getJSONObject(i).getString(
											"pastPrecriptionCount"));

					nameArray[i] = array.getJSONObject(i).getString("firstName");
					name_position.put(array.getJSONObject(i).getString(
							"firstName"), i);

					patient[i].setProfilePicUrl(array.getJSONObject(i)
							.getString("profilePicString"));

					// The reference ID is the entry's own "id" when "reference" is a JSON object
					// and "-1" otherwise; a missing "reference" key throws and aborts the whole
					// list.
					patient[i]
							.setPatientRefId(array.getJSONObject(i).get(
									"reference") instanceof JSONObject ? array
									.getJSONObject(i).getString("id") : "-1");

					patient[i].setPrescribed(array.getJSONObject(i).getBoolean(
							"isPrescribed"));

					patient[i].setAppointmentID(array.getJSONObject(i)
							.getString("appointmentId"));

					// Keyed by first name like name_position, so the adapter shows one Patient per
					// distinct name.
					patientMap.put(
							array.getJSONObject(i).getString("firstName"),
							patient[i]);

					String apptmttime = array.getJSONObject(i).getString(
							"apptmtTime");

					// The appointment time is set only when non-empty, leaving the Patient default
					// otherwise.
					if (apptmttime != null && !apptmttime.isEmpty())
						patient[i].setAppointmentTime(apptmttime);
				}

				// Names stay in response order here, unlike updateList, which sorts them.
				workListAdapter = new DoctorWorkListAdapter(
						this.getActivity(), nameArray, patientMap,
						documents_count, prescription_count);

				patientList.setAdapter(workListAdapter);

				search_text.setVisibility(View.VISIBLE);

			} else {

				noAppointmentIMV.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			// Any missing key in any entry drops the whole list; the spinner is stopped again, and
			// a toast is shown.
			ex.printStackTrace();
			stopAnim();
			Toast.makeText(getActivity(), "Something went wrong..",
					Toast.LENGTH_SHORT).show();
		}
	}

	// fetch all patient data and update to UI.
	private void updateList(JSONObject result) {

		try {

			// A missing "result" key or an empty array throws here or below and lands in the catch
			// block, which hides search.
			JSONArray array = result.getJSONArray("result");

			if (array.getJSONObject(0).has("id")
					&& array.getJSONObject(0).getString("id")
					.equalsIgnoreCase("null")) {

				// Same "null" id sentinel as in updateHistory, but only a simple alert is shown
				// with no navigation afterwards.
				new CustomAlerts(getActivity(), "",
						array.getJSONObject(0).getString("message"))
						.showAlert(0);

				search_text.setVisibility(View.GONE);

				return;
			}

			patient = new Patient[array.length()];

			String[] nameArray = new String[array.length()];
			HashMap<String, String> imagePathMap = new HashMap<>();
			name_position = new HashMap<>();

			for (int i = 0; i < array.length(); i++) {

				patient[i] = new Patient();

				try {
					genderString = array.getJSONObject(i)
							.getJSONObject("sex").getString("sex");
				} catch (Exception e) {
					genderString = "N/A";
				}

				// The combined count string used by the work list is left empty for the
				// all-patients view.
				patient[i].setData(array.getJSONObject(i)
						.getString("firstName"), "", array.getJSONObject(i)
						.getString("age"), array.getJSONObject(i).getString(
						"mobileNumber"), genderString, array.getJSONObject(i)
						.getString("id"),
						array.getJSONObject(i).has("userId") ? array
								.getJSONObject(i).getString("userId")

								: "Not Find", array.getJSONObject(i).getString(
								"reportsCount"), array.getJSONObject(i)
								.getString("pastPrecriptionCount"));

				nameArray[i] = array.getJSONObject(i).getString("firstName");
				name_position.put(array.getJSONObject(i).getString("firstName"),
						i);
				// Profile pictures are keyed by first name, because the adapter receives names
				// rather than Patient objects.
				imagePathMap.put(
						array.getJSONObject(i).getString("firstName"),
						array.getJSONObject(i).getString("profilePicString"));
			}

			// Sorting reorders only the names shown; patient keeps response order, so row clicks
			// rely on name_position for the index.
			Arrays.sort(nameArray);

			adapter = new PatientListAdapter(getActivity(), nameArray,
					imagePathMap);

			patientList.setAdapter(adapter);

			search_text.setVisibility(View.VISIBLE);

		} catch (Exception ex) {

			ex.printStackTrace();
			search_text.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "Something went wrong..",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests all patients for one doctor, or for all doctors when doctorId is -1; updateList
	 * handles the response. JSON errors are only printed, and no request is sent.
	 */
	public void getPateientLists(int doctorId) {

		VO.getPostJsonmap.put(getString(R.string.getall_patientlist),
				this::updateList);

		JSONObject object = new JSONObject();

		try {

			if (doctorId == -1) {

				JSONArray array = new JSONArray();

				for (int i = 0; i < VO.doctorIds_map.size(); i++) {

					// Walks indices 0 to the map size minus one through VO.doctorName, so
					// doctorName must hold at least as many names as doctorIds_map has entries.
					// Each ID is sent as a string.
					array.put("" + VO.doctorIds_map.get(VO.doctorName[i]));
				}

				object.put("doctorIds", array);

				this.post_connection.getPostResponse_WithAsyn(this.getActivity(),
						URLS.GET_ALL_PATIENTS_FOR_FRONTOFFICE, object,
						getString(R.string.getall_patientlist));

			} else {

				object.put("id", doctorId);

				this.post_connection.getPostResponse_WithAsyn(this.getActivity(),
						URLS.GET_PATIENTS_BYDoctor, object,
						getString(R.string.getall_patientlist));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only scanner results are handled; any other request code is passed to super only.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {

			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

			if (result != null) {
				// Null contents is how the scanner reports that the user backed out without a
				// code.
				if (result.getContents() == null) {
					Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
				} else {

					try {

						// The scanned text must be JSON with a "patientObject" holding every key
						// read below; non-JSON text or any missing key skips the launch and only
						// prints the stack trace.
						JSONObject object = new JSONObject(result.getContents());

						Bundle bundle = new Bundle();
						bundle.putInt("id", object.getJSONObject("patientObject").getInt("id"));
						bundle.putString("name", object.getJSONObject("patientObject").getString("firstName"));
						bundle.putString("username", object.getJSONObject("patientObject").getString("userName"));
						bundle.putString("mobile", object.getJSONObject("patientObject").getString("mobileNumber"));
						bundle.putString("email", object.getJSONObject("patientObject").getString("email"));
						// "from" is fixed at 2 to mark the QR path for QRScannerActivity.
						bundle.putInt("from", 2);
						bundle.putString("picUrl", object.getJSONObject("patientObject").getString("imagePath"));
						bundle.putString("state", object.getJSONObject("patientObject").getString("state"));
						bundle.putString("city", object.getJSONObject("patientObject").getString("city"));

						Intent intent2 = new Intent(getActivity(), QRScannerActivity.class);
						intent2.putExtra("QRvalues", bundle);
						startActivity(intent2);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		if (v == workListBackBTN) {
			getActivity().onBackPressed();
		}
	}

	@SuppressLint({ "NewApi", "InflateParams", "CommitTransaction" })
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// Inflated without a parent, so the container's layout params are not applied.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.work_list_fragment, null);

		getActivity().setTitle("Appointments");

		Appsee.start(VO.APSEE_KEY);

		// Begun here and committed later in replaceFragment; a FragmentTransaction can be
		// committed only once.
		ft = getFragmentManager().beginTransaction();

		// Pan mode keeps the focused search field visible by shifting the window instead of
		// resizing the list.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		patientList = rootView.findViewById(R.id.patients_list_ID);
		workListBackBTN = rootView.findViewById(R.id.work_list_back_BTN);

		patientList.setSelector(R.drawable.list_selector);

		ImageView addPatientBTN = rootView.findViewById(R.id.add_btn_ID);
		this.loadingImv = rootView.findViewById(R.id.loading_imv);
		this.noAppointmentIMV = rootView.findViewById(R.id.no_appointment_IMV);

		addPatientBTN.setVisibility(View.VISIBLE);

		search_text = rootView.findViewById(R.id.search_editText);
		search_text.setVisibility(View.VISIBLE);

		post_connection = new HttpPostConnection();

		rootView.findViewById(R.id.searchView1).setVisibility(View.GONE);

		// Arguments mark the appointments mode; the doctor branch below sets this again
		// explicitly.
		this.isWorkList = getArguments() != null;

		workListBackBTN.setOnClickListener(this);

		this.whiteLay = rootView.findViewById(R.id.search_layout_ID);

		search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each filter is skipped until its adapter exists, since typing can happen before
				// the first response arrives.
				if (isWorkList) {

					if (workListAdapter != null)
						workListAdapter.getFilter().filter(s);

				} else {

					if (adapter != null)
						adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		addPatientBTN.setOnClickListener(view -> {

			// Inactive users get an explanatory alert and never reach the add-patient chooser.
			if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {

				new CustomAlerts(getActivity(),
						getString(R.string.show_title_inactive_user),
						getString(R.string.show_message_inactive_user))
						.showAlert(0);
				return;
			}

			showDialogForAddPatientChoice();

		});

		patientList.setOnItemClickListener((adapterView, view, i, l) -> {

			String name = ((TextView) view.findViewById(R.id.patientitem_name_id))
					.getText().toString();
			// The row's displayed name must be a key in name_position; with duplicate names, every
			// row with that name opens the same patient.
			int pos = this.name_position.get(name);
			Intent intent = new Intent(getActivity(), ShowPatient.class);
			intent.putExtra("firstname", this.patient[pos].getFirstName());
			intent.putExtra("lastname", "");
			intent.putExtra("mobileno", this.patient[pos].getmobileno());
			intent.putExtra("age", this.patient[pos].getagr());
			intent.putExtra("sex", this.patient[pos].getsex());
			intent.putExtra("id", this.patient[pos].getId());

			// Only the value 2 is forwarded; other values add no "from" extra.
			if (from == 2) {
				intent.putExtra("from", 2);
			}

			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.right_slide_in,
					R.anim.right_slide_out);

		});

		Bundle bundle = getArguments();
		// With arguments the fragment shows appointments, and adding patients is hidden.
		if (bundle != null) {

			this.from = bundle.getInt("from");

			addPatientBTN.setVisibility(View.GONE);

			// load today's appointments.
			if (Util._db.getAppUser().RoleCode
					.equals(VO.frontoffice)) { // frontoffice

				ImageView filterBtn = rootView.findViewById(R.id.filter_btn_ID);

				filterBtn.setVisibility(View.VISIBLE);

				filterBtn.setOnClickListener(view -> getPatientListForFrontOffice(2));

				// Nothing loads for front office until a doctor is picked; the filter button
				// reopens the same picker.
				getPatientListForFrontOffice(2);

			} else { // doctor

				// Doctors skip the picker and load their own appointments by user ID.
				this.isWorkList = true;
				getTodayHistory(Util._db.getAppUser().QuralUserID);
			}
		}
		else { // all patients data.

			int doctorId;

			if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {

				ImageView filterBtn = rootView.findViewById(R.id.filter_btn_ID);

				// In the all-patients view, front office has no picker, and -1 makes
				// getPateientLists request every known doctor.
				filterBtn.setVisibility(View.GONE);

				filterBtn.setOnClickListener(view -> getPatientListForFrontOffice(1));

				doctorId = -1;

			} else {
				// A doctor's user ID must parse as an integer, or onCreateView throws
				// NumberFormatException.
				doctorId = Integer.parseInt(Util._db.getAppUser().QuralUserID);
			}

			getPateientLists(doctorId);
		}
		return rootView;
	}

	/**
	 * Shows the action bar again, which onResume hid. Whenever a "back_to" string argument is
	 * present, it then swaps in HealthlineFragmentNew using the transaction begun in onCreateView.
	 */
	@Override
	public void onDetach() {

		super.onDetach();

		((AppCompatActivity) getActivity()).getSupportActionBar().show();

		if (getArguments() != null) {

			Bundle bundle = getArguments();

			if (bundle.getString("back_to") != null) {

				bundle.getString("back_to").equalsIgnoreCase(
						"back_to_healthline");
				replaceFragment(new HealthlineFragmentNew());
			}
		}
	}

	/**
	 * Hides the action bar each time the fragment resumes; onDetach shows it again.
	 */
	@Override
	public void onResume() {

		((AppCompatActivity) getActivity()).getSupportActionBar().hide();

		super.onResume();

	}

	/**
	 * Reuses ft rather than starting a new transaction. It adds the replacement to the back stack
	 * under its class name and logs any failure, such as a null ft or a second commit, instead of
	 * crashing.
	 */
	public void replaceFragment(Fragment fragment) {

		try {

			ft.replace(R.id.content_frame, fragment);
			ft.addToBackStack(fragment.getClass().getName());
			ft.commit();

		} catch (Exception e) {
			Log.e(TAG, "replaceFragment Exception = " + e.getMessage());
		}
	}

}
