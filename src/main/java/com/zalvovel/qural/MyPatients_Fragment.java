/*
 * Shows the signed-in doctor's patients in a searchable list and lets the doctor add new ones
 * through a dialog. onCreateView wires the views and creates the HTTP connections, and each
 * onResume calls getPatientLists. getPatientLists registers a callback in VO.getPostJsonmap under
 * the getall_patientlist string, then posts the doctor's id under that key. The callback passes a
 * non-empty reply to updateList, which rebuilds the patient arrays, the name index and the
 * adapter. Both the search text field and the SearchView filter that adapter, which stays null
 * until the first list arrives. The add dialog hands its fields to AddPatientButtonListener, which
 * reloads the list after a successful add.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.hbb20.CountryCodePicker;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.PatientList_CustomAdapter;
import com.zalvovel.doctor.activities.DoctorSearchPatientsActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPatients_Fragment extends Fragment implements SearchView.OnQueryTextListener{

	public static DoctorSearchPatientsActivity patientdialog_instance;

	public static MyPatients_Fragment myPatientsInstance;
	SearchView searchView;
	HttpGetConnection getConnection;
	HttpPostConnection postConnection;
	ImageView addButton;
	ListView patientsList;
	PatientList_CustomAdapter patientAdapter;
	RadioGroup genderRadioGroup;
	/**
	 * Kept in server order; patientNames is a sorted copy of the first names, and patientIndexMap
	 * maps a first name to its index here. Two patients both named "Ana" at indexes 0 and 3 leave
	 * only 3 in the map, because the later put replaces the earlier one.
	 */
	Patient[] patients;
	String[] patientNames;
	HashMap<String,Integer> patientIndexMap;	
	Dialog addPatientDialog;
	/**
	 * Index order is fixed: 0 name, 1 mobile, 2 age. AddPatientButtonListener reads index 1 as the
	 * mobile field and needs all three fields filled.
	 */
	EditText[] addPatientFields;
	ImageView searchButton;
	EditText searchEditText;
	/**
	 * Made visible before each request and hidden by the response callback or by a catch block.
	 */
	RelativeLayout initial_loader;
	View whiteView;
	ImageView refreshButton;
	LinearLayout patientListLayout;
	
	public MyPatients_Fragment()
    {
    }

	/**
	 * Builds a fresh dialog on every call, replacing addPatientFields and genderRadioGroup with
	 * the new dialog's views. The country picker is linked to the same mobile EditText that sits
	 * at index 1.
	 */
	@SuppressLint("CutPasteId")
	private void addPatient()
	{

		addPatientDialog = new Dialog(getActivity());
		addPatientDialog.setContentView(R.layout.addpatient_layout);
		addPatientDialog.setTitle("Add Patient");
		addPatientDialog.show();
		addPatientFields = new EditText[3];
		addPatientFields[0] = (EditText) addPatientDialog.findViewById(R.id.add_patient_name);
		addPatientFields[1] = (EditText) addPatientDialog.findViewById(R.id.editMobile);
		addPatientFields[2] = (EditText) addPatientDialog.findViewById(R.id.add_patient_age);
		CountryCodePicker ccp=(CountryCodePicker)addPatientDialog.findViewById(R.id.ccp);

		ccp.setEnabled(true);

		EditText edt=(EditText)addPatientDialog.findViewById(R.id.editMobile);

		ccp.registerCarrierNumberEditText(edt);

		genderRadioGroup = (RadioGroup)addPatientDialog.findViewById(R.id.add_patient_rg);
		Button addPatientButton = (Button)addPatientDialog.findViewById(R.id.add_patient_btn);
		Button cancelButton = (Button)addPatientDialog.findViewById(R.id.cancel_patient_btn);
		
		addPatientButton.setOnClickListener(new AddPatientButtonListener(this, ccp, edt));

		// Dismissing leaves addPatientFields pointing at this dialog's views until the next
		// addPatient call replaces them.
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addPatientDialog.dismiss();
			}
		});
		
		
		
	}
	
	
	 /**
	  * Called from onResume, the refresh button and AddPatientButtonListener's success callback.
	  * Each call puts a new callback under the same key before posting.
	  */
	 final void getPatientLists()
	    {
		try
		{
   		 initial_loader.setVisibility(View.VISIBLE);
   		 VO.getPostJsonmap.put(getString(R.string.getall_patientlist), new VO.getPostResponse() {
			
		
			@Override
			public void getPostJsonObject(JSONObject result) {
				initial_loader.setVisibility(View.GONE);
				// length() counts the reply's keys. A reply with any key, even one holding an
				// empty "result" array, goes to updateList.
				if(result.length()>0)
				{
					updateList(result);
				}
				else
				{
					Toast.makeText(getActivity(),"currently you dont have patients", Toast.LENGTH_SHORT).show();
				}				
			}
		});
   		JSONObject request = new JSONObject();
		try {
			// A non-numeric user id makes parseInt throw NumberFormatException, which this inner
			// catch does not take. It reaches the outer catch instead, hiding the loader without
			// posting.
			request.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
		} catch (JSONException e) {
			e.printStackTrace();
			initial_loader.setVisibility(View.GONE);
		}
   		postConnection.getPostResponse_WithAsyn(getActivity(), URLS.GET_PATIENTS_BYDoctor, request, getString(R.string.getall_patientlist));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			initial_loader.setVisibility(View.GONE);
		}
	    }
	
	/**
	 * Makes this fragment receive the SearchView's query callbacks. The hint is passed as HTML so
	 * it shows white. The inner text view is looked up by the platform id name to turn its text
	 * white; any exception there leaves the default colours.
	 */
	private void setupSearchView()
	{
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(true);
		searchView.clearFocus();
		try
		{
		searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>"
				+ "Search" + "</font>"));
		TextView textView = (TextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
		textView.setTextColor(Color.WHITE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects a "result" array. An empty array makes getJSONObject(0) throw, so it ends in the
	 * catch below, which hides search and shows an error toast.
	 */
	private void updateList(JSONObject result)
    { 
		try
		{
			JSONArray patientsJson = result.getJSONArray("result");
		
		// A first entry whose id is the text "null" marks a reply without patients. Its message is
		// shown in an alert instead of a list, and the method returns before the arrays are
		// replaced.
		if(patientsJson.getJSONObject(0).has("id") && patientsJson.getJSONObject(0).getString("id").equalsIgnoreCase("null"))
		{
			 
                final SweetAlertDialog alert = new SweetAlertDialog(getActivity(), 
                		SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                alert.setTitleText(patientsJson.getJSONObject(0).getString("message"));
                alert.setCustomImage(R.drawable.qural_preloader);
                alert.setCancelText("Cancel");
                alert.setConfirmText(" OK ");
                alert.showCancelButton(true);
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                        	
                            	alert.dismiss();
                            	
                            	// Confirming moves the hosting activity's pager to page 1;
                            	// cancelling closes the activity.
                            	DoctorSearchPatientsActivity.patientdialog_instance.viewPager.setCurrentItem(1);
                        }
                });
                
                alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                        	alert.dismiss();
                        	getActivity().finish();
                        }
                });
                alert.show();
                
                searchView.setVisibility(View.GONE);
                
                return;
		}
		else
		{
		patients = new Patient[patientsJson.length()];
		patientNames = new String[patientsJson.length()];
		patientIndexMap = new HashMap<String, Integer>();
		for(int i=0;i<patientsJson.length();i++)
		{
			patients[i] = new Patient();
			// Falls back to "N/A" when "sex" is missing or is not an object with a "sex" string. A
			// missing userId becomes "Not Find".
			String sex = "N/A";
			try
			{
			sex = patientsJson.getJSONObject(i).getJSONObject("sex").getString("sex");
			}
			catch (Exception e) {
				
			}
			// A missing firstName, age, mobileNumber, id or profilePicString throws, abandoning
			// the loop. The catch then runs, and the list keeps whatever adapter it already had.
			patients[i].setData(patientsJson.getJSONObject(i).getString("firstName"), "", patientsJson.getJSONObject(i).getString("age"), patientsJson.getJSONObject(i).getString("mobileNumber"), sex, patientsJson.getJSONObject(i).getString("id"),
			patientsJson.getJSONObject(i).has("userId")?patientsJson.getJSONObject(i).getString("userId"):"Not Find","","");

			patientNames[i] = patientsJson.getJSONObject(i).getString("firstName");
			patientIndexMap.put(patientsJson.getJSONObject(i).getString("firstName"), i);
			patients[i].setProfilePicUrl(patientsJson.getJSONObject(i).getString("profilePicString"));
		}
		
		// Only the names are sorted; the patients array stays in server order, so the adapter
		// receives patientIndexMap along with it. The sort is case-sensitive, so "bob" comes after
		// "Zoe".
		Arrays.sort(patientNames);
		
		patientAdapter = new PatientList_CustomAdapter(getActivity(), patientNames,patientIndexMap, patients, 1);
		patientsList.setAdapter(patientAdapter);
		patientsList.setTextFilterEnabled(true);
		
		searchView.setVisibility(View.VISIBLE);
		}
		}
		catch (Exception e) {
			e.printStackTrace();
			searchView.setVisibility(View.GONE);
			Toast.makeText(getActivity(),"Something went wrong.",Toast.LENGTH_SHORT).show();
		}
		
    }
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try
		{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated without a parent; the caller attaches the returned view.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_mypatients, null);
		getActivity().setTitle("Search Patients");
		
		Log.v("TAG","Because I'm BATMAN");
		Appsee.start(VO.APSEE_KEY);
		
		patientdialog_instance=new DoctorSearchPatientsActivity();
		patientsList = (ListView)rootView.findViewById(R.id.patients_list_ID);
		initial_loader=(RelativeLayout)rootView.findViewById(R.id.defaultproview);
		patientsList.setSelector(R.drawable.list_selector);
		patientsList.setTextFilterEnabled(true);
		addButton = (ImageView)rootView.findViewById(R.id.add_btn_ID);
		searchButton = (ImageView)rootView.findViewById(R.id.search_btn_ID);
		searchEditText = (EditText)rootView.findViewById(R.id.search_editText);
		searchEditText.clearFocus();
		
		
		getConnection = new HttpGetConnection();
		postConnection = new HttpPostConnection();
		
		addButton.setVisibility(View.GONE);
		searchView = (SearchView) rootView.findViewById(R.id.searchView1);
		searchView.setIconified(false);
		searchView.setFocusable(false);
		setupSearchView();
		refreshButton = (ImageView) rootView.findViewById(R.id.referesh);
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getPatientLists();
			}
		});
		// Filters as the user types. Text typed before the first list arrives is ignored because
		// the adapter is still null.
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text passes the empty text on, which resets the filter.
				if(s!=null && patientAdapter!=null)
					{
					patientAdapter.getFilter().filter(s);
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
		
		addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An inactive user gets an alert instead of the add dialog.
				if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE))
				{					
					new CustomAlerts(getActivity(), getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user)).showAlert(0);
				}
				else{
					 addPatient();
				}
			}
		});
	
		myPatientsInstance = this;
		whiteView = rootView.findViewById(R.id.view_white);
		patientListLayout = (LinearLayout)rootView.findViewById(R.id.patient_list_layout);
		
		return rootView;
	}
	
	@Override
	public void onPause() {
		// Clearing the text fires the text watcher, which resets the filter when an adapter
		// exists.
		searchEditText.setText("");
		searchView.clearFocus();
		Log.v("ON PAUSE","CALLED");

		super.onPause();
	}
	
	

	@Override
	public boolean onQueryTextChange(String newText) {
		try
		{
			patientAdapter.getFilter().filter(newText);
			Log.v("ADAPTER","COUNT"+patientAdapter.getCount());
		}
		catch (Exception e) {
			Log.v("ADAPTER","Exception = "+e.getMessage());
		}
		return true;
	}
	

	@Override
	public boolean onQueryTextSubmit(String query) {
		if(TextUtils.isEmpty(query))
		{
	
			patientsList.clearTextFilter();
		}
		else if(patientAdapter!=null)
		{
			patientAdapter.getFilter().filter(query);
		}
		searchView.clearFocus();
		return true;
	}


	
	@Override
	public void onResume() {
		searchEditText.setText("");
		getPatientLists();
		Log.v("MY PATIENTS","FOCUS CLEAR");
		searchView.clearFocus();
		Util.hide_keyboard_from(getActivity(), searchEditText);
		super.onResume();
	}
	
	
}
