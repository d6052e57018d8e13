/*
 * Shows one doctor's profile and clinic timings and offers actions on that doctor. The profile
 * text comes from the "doctor" bundle in the launching intent, and the timings are fetched from
 * the server. onCreate binds views, picks which buttons appear and how they are labelled from the
 * "from" values in the intent and in that bundle, and starts the clinic request; onResume then
 * builds the profile sections once through getApiCall. Every server call stores a callback in
 * VO.getPostJsonmap under a key and passes the same key to HttpPostConnection with the request.
 * The main button either unassigns the doctor, opens the appointment reason screen, or fetches the
 * user's relatives and shows a picker whose choice is sent to assign the doctor.
 */
package com.zalvovel.scheduling.patient;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.CustomCheckedRelativeAdapter;
import com.zalvovel.adapters.DoctorClinicsAdapter;
import com.zalvovel.app_rating.RatingActivity;
import com.zalvovel.qural.Patient;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound once in onCreate; the list and array fields below are filled by network
 * callbacks and by getApiCall and then handed to adapters or dialogs.
 */
public class NewShowDocotor extends BaseActivity {
	/**
	 * Titles of the six profile sections, read by index in getApiCall; onResume also treats a
	 * non-empty list as a sign that the sections were already built.
	 */
	List<String> headerTitles = new ArrayList<String>();
	/**
	 * clinicNames, clinicAddresses and the seven day lists are index-aligned: callClinicsApi
	 * appends one entry to each per clinic, so position i in every list describes the same clinic.
	 */
	List<String> clinicNames = new ArrayList<String>();
	List<String> clinicAddresses = new ArrayList<String>();
	List<String> mondayTimes = new ArrayList<>();
	List<String> tuesdayTimes = new ArrayList<>();
	List<String> wednesdayTimes = new ArrayList<>();
	List<String> thursdayTimes = new ArrayList<>();
	List<String> fridayTimes = new ArrayList<>();
	List<String> saturdayTimes = new ArrayList<>();
	List<String> sundayTimes = new ArrayList<>();

	String patientId;
	String doctorId;
	String doctorName;
	/**
	 * Filled by renderData from the relatives response; patients, patientNames and patientUserIds
	 * share one index, which is also the row position in the picker list.
	 */
	Patient[] patients;
	String[] patientNames;
	String[] patientUserIds;
/**
 * Maps a first name to its array index; when two relatives share a first name, the later one's
 * index is kept.
 */
HashMap<String,Integer> patientIndexByName;
	/**
	 * Ids of the checked relatives, rebuilt on each tap of the assign button and passed to
	 * assignedPatientsListToDoctors.
	 */
	ArrayList<String> selectedUserIds;

	private TextView muskee_header;

	private TextView name;
	ImageView arrowImg;
	private TextView specality;
	private TextView gender;
	private TextView address;
	private ImageView clicnicImg;
	private Button deleteDoctor;
	private Button unAssignDoctor;
	private TextView city;
	private TextView doctorid;
	private ImageView profileImg;
	RelativeLayout progressLayout;
	private String eduInfo;
	private String serviceInfo;
	private String awards;
	private String expInfo;
	private String membershipInfo;
	private String regInfo;
	private ListView listView;
	/**
	 * status and from stay empty until getApiCall copies them from the doctor bundle; both
	 * unassign requests send status as entryDoctorString.
	 */
	private String status = "";
	private String from = "";
	CustomCheckedRelativeAdapter relativesAdapter;
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;
	/**
	 * The relatives picker created by renderData; each new relatives response builds and shows a
	 * new dialog here.
	 */
	private AlertDialog dialog;
	LinearLayout featuresContainer;
	RecyclerView clinicRecyclerView;

	/**
	 * Binds views, configures the buttons from the intent, wires the listeners and starts the
	 * clinic request; the profile text itself is filled later from onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_doctor_new);
		featuresContainer = (LinearLayout) findViewById(R.id.muskee_features_container);
		clinicRecyclerView = (RecyclerView) findViewById(R.id.clinicRecyclerView);
		muskee_header = (TextView) findViewById(R.id.muskee_header);
		clicnicImg = (ImageView) findViewById(R.id.img);
		deleteDoctor = (Button) findViewById(R.id.delete_doctor_btn);
		unAssignDoctor = (Button) findViewById(R.id.unselect_doctor_btn);
		this.progressLayout = (RelativeLayout) findViewById(R.id.loadingPanel);
		name = (TextView) findViewById(R.id.doctor_name);
		arrowImg = (ImageView) findViewById(R.id.arrow_img);
		specality = (TextView) findViewById(R.id.doctore_show_specialzation);
		gender = (TextView) findViewById(R.id.doctor_gender);
		address = (TextView) findViewById(R.id.doctor_address);
		city = (TextView) findViewById(R.id.doctor_city);
		doctorid = (TextView) findViewById(R.id.doctorid);
		profileImg = (ImageView) findViewById(R.id.doctor_pn);
		((TextView) findViewById(com.hbb20.R.id.title)).setText("Doctors Information");

		// The profile image is loaded only when the launcher passed a "profileImage" extra;
		// otherwise the layout's own image stays in place.
		if (getIntent().getExtras().getString("profileImage") != null) {
			// NO_CACHE makes Picasso skip its memory cache for this load, and the doctor drawable
			// is shown both while loading and on error; each bitmap is passed to transformImg with
			// a gray color resource.
			Picasso.with(this).load(getIntent().getExtras().getString("profileImage")).placeholder(R.drawable.role_doctors).error(R.drawable.role_doctors).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new Transformation() {
				@Override
				@RequiresApi(api = 23)
				public Bitmap transform(Bitmap source) {
					return transformImg(source, R.color.colorSecondaryGray2);
				}

				@Override
				public String key() {
					// Picasso uses this key to tell transformed results apart, so it has to stay
					// the same for the same transformation.
					return "circle";
				}
			}).into(profileImg);
		}
		RelativeLayout backToHomeLayout = (RelativeLayout) findViewById(R.id.backToHomeLayout);
		backToHomeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes with the reverse slide when the bundle's "from" is set, whatever its
				// value, or when it is null and the intent's "from" is "myDocs" or "appointments";
				// otherwise the tap does nothing.
				if (getIntent().getExtras().getBundle("doctor").getString("from") != null) {
					if (getIntent().getExtras().getBundle("doctor").getString("from").equalsIgnoreCase("myDocs")) {
					} else {
						finish();
						overridePendingTransition(R.anim.right_slide_in_reverse,
								R.anim.right_slide_out_reverse);
						return;
					}
				} else if ("myDocs".equalsIgnoreCase(getIntent().getExtras().getString("from"))) {
				} else if ("appointments".equalsIgnoreCase(getIntent().getExtras().getString("from"))) {
				} else {
					return;
				}
				finish();
				overridePendingTransition(R.anim.right_slide_in_reverse,
						R.anim.right_slide_out_reverse);
			}
		});

		// Starts the analytics session with the key held in VO before any events are added.
		Appsee.start(VO.APSEE_KEY);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();

		// Falls back to the signed-in app user's id from the local database when no patient id was
		// passed.
		patientId = getIntent().getExtras().getString("patientID") != null ? getIntent().getExtras().getString("patientID") : Util._db.getAppUser().QuralUserID;
		// doctorId and doctorName default to empty strings so the ID label and the appointment
		// intent never receive null.
		doctorId = getIntent().getExtras().getString("doctor_Id") != null ? getIntent().getExtras().getString("doctor_Id") : "";
		doctorid.setText("ID: " +doctorId);
		doctorName = getIntent().getExtras().getString("doctor_name") != null ?getIntent().getExtras().getString("doctor_name") : "";


		// Button setup by origin: "myDocs" keeps the layout labels, a bundle "from" of "allDocs"
		// relabels the main button to request an appointment, and "appointments" hides both
		// buttons.
		if (getIntent().getExtras().getString("from") != null && getIntent().getExtras().getString("from").equalsIgnoreCase("myDocs")) {
		} else if (getIntent().getExtras().getBundle("doctor").getString("from") != null && getIntent().getExtras().getBundle("doctor").getString("from").equalsIgnoreCase("allDocs")) {
			deleteDoctor.setText(getResources().getString(R.string.request_appointment));
		} else if (getIntent().getExtras().getString("from") != null && getIntent().getExtras().getString("from").equalsIgnoreCase("appointments")) {
			deleteDoctor.setVisibility(View.GONE);
			unAssignDoctor.setVisibility(View.GONE);
		} else {
			Log.v("HERE","else deleteDoctor.setText");
		}
		// The unselect button sends the unassign request for patientId, which may be a relative
		// rather than the app user.
		unAssignDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressLayout.setVisibility(View.VISIBLE);

				try {
					// The callback is registered before the request is posted so that it is
					// already stored under the key when the post call runs.
					VO.getPostJsonmap.put(getString(R.string.unassign_doctor), new VO.getPostResponse() {
						@Override
						public void getPostJsonObject(JSONObject response) {
							try {
								progressLayout.setVisibility(View.GONE);
								unAssignSuccess(response);
								// This transition is requested as soon as the dialog is shown; the
								// screen is finished only when the user confirms in
								// unAssignSuccess.
								overridePendingTransition(R.anim.right_slide_in_reverse,
										R.anim.right_slide_out_reverse);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					deleteDoctor.setClickable(true);
					progressLayout.setVisibility(View.GONE);
				}
				try {
					JSONObject object = new JSONObject();
					JSONObject users_self_json = new JSONObject();
					// Here the user id is sent as a nested object {"id": patientId}, unlike the
					// plain integer sent by the main button's unassign branch.
					users_self_json.put("id", patientId);
					object.put("userId", users_self_json);
					// The numeric doctor id comes from the bundle's int "id", not from the
					// "doctor_Id" string extra.
					object.put("doctorId", getIntent().getExtras().getBundle("doctor").getInt("id"));
					object.put("entryDoctorString", status);

					new HttpPostConnection().getPostResponse_WithAsyn(NewShowDocotor.this, URLS.DELETE_ASSIGNED_DOCTORS_PATIENT, object, getString(R.string.unassign_doctor));
				} catch (Exception e) {
					e.printStackTrace();
					progressLayout.setVisibility(View.GONE);
				}
			}

		});
		// Three cases: "myDocs" unassigns the doctor from the app user, a bundle "from" of
		// "allDocs" opens the appointment reason screen, and any other origin opens the relatives
		// picker to assign the doctor.
		deleteDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressLayout.setVisibility(View.VISIBLE);
				if (getIntent().getExtras().getString("from") != null && getIntent().getExtras().getString("from").equalsIgnoreCase("myDocs")) {
					try {
						VO.getPostJsonmap.put(getString(R.string.unassign_doctor), new VO.getPostResponse() {
							@Override
							public void getPostJsonObject(JSONObject response) {
								try {
									progressLayout.setVisibility(View.GONE);
									unAssignSuccess(response);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						deleteDoctor.setClickable(true);
						progressLayout.setVisibility(View.GONE);
					}
					try {
						JSONObject object = new JSONObject();
						// Integer.parseInt throws for a non-numeric stored id; that lands in the
						// catch below, which hides the loading panel without posting.
						object.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
						object.put("doctorId", getIntent().getExtras().getBundle("doctor").getInt("id"));
						object.put("entryDoctorString", status);

						new HttpPostConnection().getPostResponse_WithAsyn(NewShowDocotor.this, URLS.DELETE_ASSIGNED_DOCTORS_PATIENT, object, getString(R.string.unassign_doctor));
					} catch (Exception e) {
						e.printStackTrace();
						progressLayout.setVisibility(View.GONE);
					}
				}else if ("allDocs".equalsIgnoreCase(getIntent().getExtras().getBundle("doctor").getString("from"))){
					deleteDoctor.setClickable(true);
					if (getIntent().getExtras().getBundle("doctor").getString("from") != null && getIntent().getExtras().getBundle("doctor").getString("from").equalsIgnoreCase("allDocs")) {
						progressLayout.setVisibility(View.GONE);
						//show reason for appointment screen
						Intent intent = new Intent(NewShowDocotor.this, SelectReasonForAppointment.class);
						intent.putExtra("patientID",patientId);
						intent.putExtra("doctor_Id",doctorId);
						intent.putExtra("doctor_name",doctorName);

						// Passes "adapter" through when the intent's "from" is "adapter"; any
						// other value, including null, becomes "relatives_page".
						intent.putExtra("from",getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equalsIgnoreCase("adapter") ? "adapter" : "relatives_page");
						startActivity(intent);
						NewShowDocotor.this.finish();
					}
				}else {
					// Fetches the relatives first; the dialog appears only when that response
					// arrives, in renderData.
					showRelativesPopup();
				}




			}

		});
		// Only the clinic timings header gets its icon here; the profile sections set their own
		// icons in renderSection.
		clicnicImg.setImageResource(R.drawable.ic_clinic_timings);
		clicnicImg.setBackgroundColor(getResources().getColor(R.color.healthline_search_orders_bg));
		muskee_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the clinic list; the arrow is rotated 180 when it is open and 360 when
				// it is closed, the same pattern the profile sections use.
				clinicRecyclerView.setVisibility(clinicRecyclerView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				if (clinicRecyclerView.getVisibility() == View.VISIBLE) {
					arrowImg.setRotation(180);
				} else
					arrowImg.setRotation(360);


			}
		});
		// The clinic request starts in onCreate, so it may finish before or after onResume has
		// built the profile sections.
		callClinicsApi();

    // The unselect button is shown, labelled "Unselect", only when the intent carries neither
    // "fromPage" nor "from"; this also overrides any visibility set earlier in onCreate.
    if(getIntent().hasExtra("fromPage") || getIntent().hasExtra("from")){
    	unAssignDoctor.setVisibility(View.GONE);
	}else{
    	unAssignDoctor.setText("Unselect");
    	unAssignDoctor.setVisibility(View.VISIBLE);
    }

	}

	/**
	 * Registers the assign callback, then posts the doctor id, the selected user ids and the
	 * bundle's status to the multiple-assign endpoint.
	 */
	private void assignedPatientsListToDoctors(ArrayList<String> selectedUserIds) {
		try {
			progressLayout.setVisibility(View.VISIBLE);

			{
				VO.getPostJsonmap.put(getString(R.string.assignsdoctor_patient), new VO.getPostResponse() {
					@Override
					public void getPostJsonObject(final JSONObject response) {
						try {
							progressLayout.setVisibility(View.GONE);


							Appsee.addEvent("Patient assigned a doctor");

							// getString throws when "message" is missing; the catch below then
							// hides the loading panel and shows no dialog.
							if (response.getString("message") != null) {
								new SweetAlertDialog(NewShowDocotor.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
										.setTitleText(response.getString("message"))
										.setCustomImage(R.drawable.qural_preloader)
										.setConfirmText(NewShowDocotor.this.getString(R.string.ok))
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {

												sweetAlertDialog.cancel();
												try {
													// Only status code "1000" closes the screen; for any
													// other code the dialog is dismissed and the user
													// stays on the profile.
													if (response.getString("statusCode").equalsIgnoreCase("1000")) {

														overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
														finish();
														//show feedback module
														if (prefs.getBoolean("PATIENT_RATING_ASSIANING_DOCTOR", false)) {
															if (prefs.getBoolean("SHOW_RATING", false)) {
																Intent intent = new Intent(NewShowDocotor.this, RatingActivity.class);
																intent.putExtra("ratingModule", "patient_rating_assaining_doctor");
																startActivity(intent);
															}
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							progressLayout.setVisibility(View.GONE);
						}
					}
				});

			}

		} catch (Exception e) {
			progressLayout.setVisibility(View.GONE);
		}
		try {
			JSONObject object = new JSONObject();
			// The doctor id is sent as an int here, while callClinicsApi sends it as a string.
			object.put("id", getIntent().getExtras().getBundle("doctor").getInt("id"));
			object.put("userIds",selectedUserIds);
			object.put("entryDoctorString", getIntent().getExtras().getBundle("doctor").getString("status"));
				new HttpPostConnection().getPostResponse_WithAsyn(NewShowDocotor.this, URLS.ASSIGN_DOCTOR_TO_PATIENT_MULTIPLE, object, getString(R.string.assignsdoctor_patient));
		} catch (Exception e) {
			e.printStackTrace();
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the doctor's clinics and their weekday timings, fills the index-aligned lists, then
	 * installs the clinic adapter.
	 */
	private void callClinicsApi() {
		try {
			progressLayout.setVisibility(View.VISIBLE);
			VO.getPostJsonmap.put("getClinics", new VO.getPostResponse() {
				@Override
				public void getPostJsonObject(final JSONObject response) {
					try {
						Log.v("DOCTOR DETAILS::::", " " + response.toString());
						if (response.has("result")) {
							JSONArray arr = new JSONArray(response.getString("result"));
							for (int j = 0; j < arr.length(); j++) {
								JSONObject obj = arr.getJSONObject(j);
								Log.v("JSON OBJECT", obj.toString());
								// getString returns the nested value as JSON text, so the clinic,
								// and its address below, are read the same way whether the server
								// embeds an object or a JSON-encoded string.
								JSONObject clinicJson = new JSONObject(obj.getString("clinicId"));
								String clinicName = clinicJson.getString("clinicName");
								JSONObject addressJsonObj = new JSONObject(clinicJson.getString("addressId"));
								String address = addressJsonObj.getString("address");
								Log.v(clinicName, address);
								// optString yields "" for a missing day, so every clinic still
								// adds one entry to each day list and the lists stay aligned.
								String monTime = obj.optString("mondayTime");
								mondayTimes.add(monTime);
								String tueTime = obj.optString("tuesdayTime");
								tuesdayTimes.add(tueTime);
								String wedTime = obj.optString("wednesdayTime");
								wednesdayTimes.add(wedTime);
								String thuTime = obj.optString("thursdayTime");
								thursdayTimes.add(thuTime);
								String friTime = obj.optString("fridayTime");
								fridayTimes.add(friTime);
								String satTime = obj.optString("saturdayTime");
								saturdayTimes.add(satTime);
								String sunTime = obj.optString("sundayTime");
								sundayTimes.add(sunTime);
								clinicNames.add(clinicName);
								clinicAddresses.add(address);

							}
						} else {
							// With no "result", only the name list gets an entry, a placeholder
							// with the doctor's name and a not-updated message; the address and
							// day lists stay empty.
							clinicNames.add(getIntent().getExtras().getBundle("doctor").getString("name") + " " + getString(R.string.hasnt_update));
						}
						progressLayout.setVisibility(View.GONE);
						// Both branches install the same adapter over the shared lists, so the
						// result is the same whether the lists are empty or not.
						if (clinicNames.size() > 0) {
							LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
							clinicRecyclerView.setLayoutManager(linearLayoutManager);
							DoctorClinicsAdapter adapter = new DoctorClinicsAdapter(NewShowDocotor.this, clinicNames, clinicAddresses, mondayTimes, tuesdayTimes, wednesdayTimes, thursdayTimes, fridayTimes, saturdayTimes, sundayTimes);
							clinicRecyclerView.setAdapter(adapter);
						} else {
							LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
							clinicRecyclerView.setLayoutManager(linearLayoutManager);
							DoctorClinicsAdapter adapter = new DoctorClinicsAdapter(NewShowDocotor.this, clinicNames, clinicAddresses, mondayTimes, tuesdayTimes, wednesdayTimes, thursdayTimes, fridayTimes, saturdayTimes, sundayTimes);
							clinicRecyclerView.setAdapter(adapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			JSONObject object = new JSONObject();
			// Concatenation sends the id as a string, for example 42 becomes "42".
			object.put("id", "" + getIntent().getExtras().getBundle("doctor").getInt("id"));
			new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.GET_CLINIC_TIMINGS_BY_DOCTOR, object, "getClinics");

		} catch (Exception e) {
			e.printStackTrace();
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the header text from the doctor bundle, parses six JSON-array strings into line lists
	 * and renders one section per list.
	 */
	private void getApiCall() {
		if (getIntent().getExtras() != null) {
			name.setText(getIntent().getExtras().getBundle("doctor").getString("name"));
			specality.setText(getIntent().getExtras().getBundle("doctor").getString("specality"));
			// A null or empty gender shows as "N/A"; other fields are shown as given.
			gender.setText(getIntent().getExtras().getBundle("doctor").getString("gender") != null && getIntent().getExtras().getBundle("doctor").getString("gender").length() > 0 ? getIntent().getExtras().getBundle("doctor").getString("gender") : "N/A");
			address.setText(getIntent().getExtras().getBundle("doctor").getString("address"));
			city.setText(getIntent().getExtras().getBundle("doctor").getString("city"));
			status = getIntent().getExtras().getBundle("doctor").getString("status");
			from = getIntent().getExtras().getBundle("doctor").getString("from");

			// The order here fixes indexes 0 to 5 used by the renderSection calls below.
			headerTitles.add(getString(R.string.academic_info));
			headerTitles.add(getString(R.string.service_info));
			headerTitles.add(getString(R.string.awards_recognation));
			headerTitles.add(getString(R.string.work_experience));
			headerTitles.add(getString(R.string.prof_membership));
			headerTitles.add(getString(R.string.professional_info));

			List<String> academicDescriptionList = new ArrayList<String>();
			List<String> serviceInfoList = new ArrayList<String>();
			List<String> awardsList = new ArrayList<String>();
			List<String> workList = new ArrayList<String>();
			List<String> memberdShipList = new ArrayList<String>();
			List<String> regInfoList = new ArrayList<String>();
			// A failure keeps the entries already added and appends the placeholder, so an array
			// of two items whose second lacks the key yields the first item and then the message.
			// An empty array "[]" adds nothing, and that section's body stays blank.
			try {
				eduInfo = getIntent().getExtras().getBundle("doctor").getString("education");
				JSONArray eduInfoArr = new JSONArray(eduInfo);
				for (int i = 0; i < eduInfoArr.length(); i++) {
					JSONObject jsonObj = eduInfoArr.getJSONObject(i);
					String eduinfo = jsonObj.getString("educationQualification");
					academicDescriptionList.add(eduinfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Concatenating with "" converts the parsed HTML to a plain String so it fits the
				// List<String>.
				academicDescriptionList.add(Html.fromHtml("<font color = #808080>" + getString(R.string.doc_not_update_his_info_yet) + "</font>") + "");
			}
			try {
				serviceInfo = getIntent().getExtras().getBundle("doctor").getString("service");
				JSONArray entries = new JSONArray(serviceInfo);
				for (int i = 0; i < entries.length(); i++) {
					JSONObject jsonObj = entries.getJSONObject(i);
					String entry = jsonObj.getString("serviceDescription");
					serviceInfoList.add(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
				serviceInfoList.add(Html.fromHtml("<font color = #daa520>" + getString(R.string.doc_not_update_his_info_yet) + "</font>") + "");
			}
			try {
				awards = getIntent().getExtras().getBundle("doctor").getString("awards");
				JSONArray entries = new JSONArray(awards);
				for (int i = 0; i < entries.length(); i++) {
					JSONObject jsonObj = entries.getJSONObject(i);
					String entry = jsonObj.getString("awardsAndRecognitions");
					awardsList.add(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
				awardsList.add(Html.fromHtml("<font color = #808080>Doctor has not updated this information yet. Please check back later.</font>") + "");
			}
			try {
				expInfo = getIntent().getExtras().getBundle("doctor").getString("work");
				JSONArray entries = new JSONArray(expInfo);
				for (int i = 0; i < entries.length(); i++) {
					JSONObject jsonObj = entries.getJSONObject(i);
					String entry = jsonObj.getString("userExperience");
					workList.add(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
				workList.add(Html.fromHtml("<font color = #808080>Doctor has not updated this information yet. Please check back later.</font>") + "");
			}
			try {
				membershipInfo = getIntent().getExtras().getBundle("doctor").getString("membership");
				JSONArray entries = new JSONArray(membershipInfo);
				for (int i = 0; i < entries.length(); i++) {
					JSONObject jsonObj = entries.getJSONObject(i);
					String entry = jsonObj.getString("associationMemberShips");
					memberdShipList.add(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
				memberdShipList.add(Html.fromHtml("<font color = #808080>Doctor has not updated this information yet. Please check back later.</font>") + "");
			}
			try {
				regInfo = getIntent().getExtras().getBundle("doctor").getString("registration");
				JSONArray entries = new JSONArray(regInfo);
				for (int i = 0; i < entries.length(); i++) {
					JSONObject jsonObj = entries.getJSONObject(i);
					String entry = jsonObj.getString("registrations");
					regInfoList.add(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
				regInfoList.add(Html.fromHtml("<font color = #808080>Doctor has not updated this information yet. Please check back later.</font>") + "");
			}
			// container, icon, header title, description lines, icon background color
			renderSection(featuresContainer, R.drawable.ic_academic_info, headerTitles.get(0).toString(), academicDescriptionList, getResources().getColor(R.color.healthline_my_medrecords_bg));
			renderSection(featuresContainer, R.drawable.ic_service_information, headerTitles.get(1).toString(), serviceInfoList, getResources().getColor(R.color.health_calculators_bg));
			renderSection(featuresContainer, R.drawable.awards, headerTitles.get(2).toString(), awardsList, getResources().getColor(R.color.healthline_doc_bg));
			renderSection(featuresContainer, R.drawable.work, headerTitles.get(3).toString(), workList, getResources().getColor(R.color.healthline_pharmacy_bg));
			renderSection(featuresContainer, R.drawable.professional, headerTitles.get(4).toString(), memberdShipList, getResources().getColor(R.color.healthline_lab_bg));
			renderSection(featuresContainer, R.drawable.professional, headerTitles.get(5).toString(), regInfoList, getResources().getColor(R.color.healthline_my_medrecords_bg));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getApiCall adds six titles, so this guard runs it only until it has succeeded once;
		// without it, each resume would append another set of sections. If the extras are null,
		// nothing is added and the next resume tries again.
		if (headerTitles.size() <= 0) {
			getApiCall();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}




	/**
	 * Builds the relatives picker from the relatives response and shows it as a dialog; it returns
	 * without any dialog when the first entry has no usable id.
	 */
	private void renderData(JSONObject response) {
		try {
			JSONArray usersArray = response.getJSONArray("result");
			try {
				// An empty array makes getJSONObject(0) throw, and the catch returns; a first
				// entry whose id is the text "null" also returns quietly.
				if (usersArray.getJSONObject(0).has("id") && !usersArray.getJSONObject(0).getString("id").equalsIgnoreCase("null")) {
				} else {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			try {
				patients = new Patient[usersArray.length()];
				patientNames = new String[usersArray.length()];
				patientUserIds = new String[usersArray.length()];
				patientIndexByName = new HashMap<String, Integer>();
				HashMap<String,String> picStrMap = new HashMap<String,String>();

				for (int i = 0; i < usersArray.length(); i++) {
					patients[i] = new Patient();
					// Gender is read from a nested object, so each entry must have "sex" as an
					// object holding a "sex" string, or the whole loop aborts.
					String genderName = usersArray.getJSONObject(i).getJSONObject("sex").getString("sex");
					patients[i].setDataWithPic(usersArray.getJSONObject(i).getString("firstName"),
							usersArray.getJSONObject(i).getString("lastName"),
							usersArray.getJSONObject(i).getString("age"), usersArray.getJSONObject(i).getString("relation"), genderName,
							usersArray.getJSONObject(i).getString("id"),
							usersArray.getJSONObject(i).has("userId") ? usersArray.getJSONObject(i).getString("userId") : "Not Find",
							usersArray.getJSONObject(i).getString("profilePicString"));

					patientNames[i] = usersArray.getJSONObject(i).getString("firstName");
					// The assign request uses patientUserId, not the "id" or "userId" stored in
					// the Patient object.
					patientUserIds[i] = usersArray.getJSONObject(i).getString("patientUserId");

					Log.v("firstName  :" +patientNames[i],"==>patientUserId"+patientUserIds[i]);

					patientIndexByName.put(usersArray.getJSONObject(i).getString("firstName"), i);
					picStrMap.put(usersArray.getJSONObject(i).getString("firstName"), usersArray.getJSONObject(i).getString("profilePicString"));
					// Overwritten on each pass, so after the loop VO.RELATIVE_QR_CODE holds the
					// last relative's value.
					VO.RELATIVE_QR_CODE = usersArray.getJSONObject(i).getString("qrCodeForFamilyMember");
				}
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View dialoglayout = inflater.inflate(R.layout.relative_dialog_layout, null, false);
				// The adapter receives the names array plus the picture map and id array, so rows
				// are looked up by the same index used in the arrays.
				relativesAdapter = new CustomCheckedRelativeAdapter(this, patientNames, picStrMap, patientUserIds);

				final ListView choiceList = (ListView) dialoglayout.findViewById(R.id.listView);
				final TextView assignButton = (TextView) dialoglayout.findViewById(R.id.assignBtn);
				// Created once per dialog and cleared at the start of each tap on assign.
				selectedUserIds = new ArrayList<>();

				assignButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing first stops ids from an earlier tap from being sent again.
						selectedUserIds.clear();
						SparseBooleanArray checked = choiceList.getCheckedItemPositions();
						if(checked.size() > 0) {
							// The checked array can hold positions with a false value, so only
							// true entries add an id; patientUserIds[position] works because rows
							// follow the array order.
							for (int i = 0; i < checked.size(); i++) {
								// Item position in adapter
								int position = checked.keyAt(i);
								// Add the patient if it is checked
								if (checked.valueAt(i))
									selectedUserIds.add(patientUserIds[position].toString());
							}
						} else {
							Toast.makeText(NewShowDocotor.this,"Please select the patient first to assign!", Toast.LENGTH_SHORT).show();
							return;
						}
						// This second check covers the case where every stored position is false,
						// for example after the only checked row was unchecked.
						if(selectedUserIds.size() > 0) {
							assignButton.setClickable(true);
							assignedPatientsListToDoctors(selectedUserIds);
						} else {
							Toast.makeText(NewShowDocotor.this,"Please select the patient first to assign!", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				});
				// In single-choice mode at most one row is checked at a time, so each tap sends
				// zero or one id.
				choiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				choiceList.setAdapter(relativesAdapter);

				alertDialog.setView(dialoglayout);
				dialog = alertDialog.create();
				dialog.setCancelable(true);

				dialog.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the relatives callback, which hides the loading panel and passes the response to
	 * renderData, then posts the app user's id.
	 */
	private void showRelativesPopup() {
		try {
			progressLayout.setVisibility(View.VISIBLE);
			{
				VO.getPostJsonmap.put(getString(R.string.getall_relatives), new VO.getPostResponse() {
					@Override
					public void getPostJsonObject(JSONObject response) {
						Log.v("SHIT", String.valueOf(response));
						progressLayout.setVisibility(View.GONE);
						renderData(response);
					}
				});
			}

			JSONObject object = new JSONObject();
			try {
				// The id is sent as an integer; a non-numeric stored id makes parseInt throw,
				// which the outer catch handles without posting.
				object.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
			} catch (JSONException e) {
				progressLayout.setVisibility(View.GONE);
				e.printStackTrace();
			}
			// The request is still posted after a JSONException above, with whatever the body
			// holds by then.
			new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.PATIENT_GETALL_RELATIVES_SELF, object, getString(R.string.getall_relatives));

		} catch (Exception e) {
			e.printStackTrace();
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the server's message in a success dialog whose confirm button finishes the screen; if
	 * "message" is missing, nothing is shown and the screen stays open.
	 */
	private void unAssignSuccess(JSONObject response) {

		try {

			final SweetAlertDialog dd = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
			dd.setTitleText(response.getString("message"));
			dd.setConfirmText("OK");
			dd.show();
			// Not cancelable, so the dialog can only be left through the confirm button that
			// finishes the screen.
			dd.setCancelable(false);
			dd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					finish();
					overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one collapsible section to the container: a header with title and colored icon, over a
	 * body that shows the description lines joined into a single text.
	 */
	public void renderSection(LinearLayout paretnContainer, int img, String headerTitle, List<String> description, int bgColor) {
		// Inflated without attaching, so the parent's layout params are applied but the view is
		// added only at the end, once it is fully set up.
		final LinearLayout sectionView = (LinearLayout) getLayoutInflater().inflate(R.layout.muskee_features, paretnContainer, false);
		TextView tvHeaderTitle = (TextView) sectionView.findViewById(R.id.muskee_header);
		ImageView sectionIcon = (ImageView) sectionView.findViewById(R.id.img);
		tvHeaderTitle.setText(headerTitle);
		sectionIcon.setImageResource(img);
		sectionIcon.setBackgroundColor(bgColor);

		LinearLayout descriptionView = (LinearLayout) getLayoutInflater().inflate(R.layout.muskee_title_description, sectionView, false);

		StringBuilder str = new StringBuilder();
		// Each line is followed by a newline, so ["MBBS", "MD"] becomes "MBBS\nMD\n"; an empty
		// list gives an empty body.
		for (int i = 0; i < description.size(); i++) {
			str.append(description.get(i).toString() + "\n");
		}
		((TextView) descriptionView.findViewById(R.id.muskee_description)).setText(str.toString());
		((LinearLayout) sectionView.findViewById(R.id.maskee_title_description_container)).addView(descriptionView);

		sectionView.findViewById(R.id.muskee_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the body between GONE and VISIBLE; the body starts in whatever state the
				// layout declares.
				sectionView.findViewById(R.id.maskee_title_description_container).setVisibility(sectionView.findViewById(R.id.maskee_title_description_container).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				if (sectionView.findViewById(R.id.maskee_title_description_container).getVisibility() == View.VISIBLE) {
					sectionView.findViewById(R.id.arrow_img).setRotation(180);
				} else
					sectionView.findViewById(R.id.arrow_img).setRotation(360);

			}
		});

		// Sections stack in the order renderSection is called.
		paretnContainer.addView(sectionView);
	}
}
