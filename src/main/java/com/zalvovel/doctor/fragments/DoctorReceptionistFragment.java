/*
 * Shows a doctor the receptionists of their clinics and lets them add new ones. Creating the view
 * simulates a tap on the clinics button, which posts the user id to fetch clinics; updateClinics
 * turns the reply into a name-to-id map and a sorted multi-select spinner. getFrontOfficers, run
 * on every resume, sends the ids of the selected clinics, and updateFrontOfficers fills the list
 * from the reply. Each request is paired with a handler stored in VO.getPostJsonmap under the same
 * key passed to HttpPostConnection. The list can be filtered from a text box or a search view, and
 * a tapped row opens ShowPatient with that person's details.
 */
package com.zalvovel.doctor.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.PatientListAdapter;
import com.zalvovel.qural.AddFrontOfficer;
import com.zalvovel.qural.CustomAlerts;
import com.zalvovel.qural.MultiSelectionSpinner;
import com.zalvovel.qural.Patient;
import com.zalvovel.qural.R;
import com.zalvovel.qural.ShowPatient;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class DoctorReceptionistFragment use, when Login user is doctor to add and show the receptionist of different clinics. 
 */
public class DoctorReceptionistFragment extends Fragment implements SearchView.OnQueryTextListener {

	
	/**
	 * Assigned in onCreateView to the fragment whose view was most recently created.
	 */
	public static DoctorReceptionistFragment FRONTOFFICE_INSTANCE;
	ListView patientsList;
	ImageView addButton,searchButton,filterButton;
	public Button mClinicsButton;
	/**
	 * Clinic names from the last clinics reply, sorted alphabetically; the add button will not
	 * open the add screen while this is null or empty.
	 */
	public String dump_clinics [];
	
	MultiSelectionSpinner clinicSpinner;
	EditText searchEditText;
	/**
	 * Receptionists in the order the server returned them; the list shows a separately sorted name
	 * array, so rows are mapped back through patientIndexMap.
	 */
	Patient patients[];
	PatientListAdapter patientAdapter;
	/**
	 * First name to index in patients, rebuilt by updateFrontOfficers and read by the row click
	 * handler.
	 */
	HashMap<String,Integer> patientIndexMap;
	RelativeLayout patientListLayout;
	LinearLayout searchViewLayout;
	View whiteView;
	/**
	 * Clinic name to numeric clinic id; while it is null or empty, the clinics button fetches
	 * clinics instead of opening the spinner.
	 */
	public HashMap<String,Integer> clinic_map;
	/**
	 * Kept so onDestroyView can remove the same listener instance that was added.
	 */
	ViewTreeObserver.OnGlobalLayoutListener keypadListener;

	/** The search view widget. */
	SearchView searchView;
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_patientlist, null);

		FRONTOFFICE_INSTANCE = this;
		
		getActivity().setTitle("Receptionist");
		
		patientsList = (ListView)rootView.findViewById(R.id.patients_list_ID);
		
		patientsList.setTextFilterEnabled(true);
		
		addButton = (ImageView)rootView.findViewById(R.id.add_btn_ID);
		
		// Front-office users cannot add receptionists, so the add button is hidden for that role.
		if(Util._db.getAppUser().RoleCode.equals(VO.frontoffice)){
			addButton.setVisibility(View.GONE);
		}
		else{
			addButton.setVisibility(View.VISIBLE);
		}
		searchButton = (ImageView)rootView.findViewById(R.id.search_btn_ID);

		Appsee.start(VO.APSEE_KEY);
		
		searchEditText = (EditText)rootView.findViewById(R.id.search_editText);
		searchEditText.setVisibility(View.GONE);
		searchEditText.setHint("Enter Receptionist Name");
		
		searchView=(SearchView)rootView.findViewById(R.id.searchView1);
		searchView.setQueryHint("Enter Name");
		searchView.setVisibility(View.GONE);
		
		whiteView = rootView.findViewById(R.id.view_white);
		patientListLayout = (RelativeLayout)rootView.findViewById(R.id.patient_list_layout);
		searchViewLayout = (LinearLayout)rootView.findViewById(R.id.linearlayout_searchview);
		
		filterButton = (ImageView)rootView.findViewById(R.id.filter_btn_ID);
		filterButton.setVisibility(View.GONE);
		
		mClinicsButton = (Button)rootView.findViewById(R.id.filter_spinner_btn_ID); 
		mClinicsButton.setVisibility(View.VISIBLE);
		
		mClinicsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// No clinics loaded yet, so fetch them; otherwise reopen the spinner built from
				// the earlier reply.
				if(clinic_map ==null || clinic_map.size()==0){
					
					// The handler is stored under the same key passed as the last argument of the
					// request below, which is how the reply reaches updateClinics.
					VO.getPostJsonmap.put(getString(R.string.getmyclinics), new VO.getPostResponse() {
						@Override
						public void getPostJsonObject(JSONObject object) {
							updateClinics(object);
						}
					});

					JSONObject obj = new JSONObject();
					try
					{
						int userId = Integer.parseInt(Util._db.getAppUser().QuralUserID);
						obj.put("userId", userId);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

					new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.GET_MY_CLINICS, obj,getString(R.string.getmyclinics) );

				}
				else{
					clinicSpinner.performClick();

				}

			}
		});


		// Detects the soft keyboard: heightDiff is the root view height minus the visible frame
		// height. For example, a 1920-pixel root with a frame from 75 to 1920 gives 75, so the
		// white view shows; a frame from 75 to 1100 gives 895, so it is hidden.
		patientListLayout.getViewTreeObserver().addOnGlobalLayoutListener(keypadListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.6f);

				Rect r = new Rect();

				patientListLayout.getWindowVisibleDisplayFrame(r);

				int screenHeight = patientListLayout.getRootView().getHeight();
				int heightDiff = screenHeight - (r.bottom - r.top);

				if (heightDiff > 100) { // Value should be less than keyboard's height

					whiteView.setVisibility(View.GONE);

				} else {

					whiteView.setVisibility(View.VISIBLE);
				}
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {


				// Inactive users get an alert, and the add screen is not opened.
				if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)){

					new CustomAlerts(getActivity(),getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user)).showAlert(0);
					
					return;

				}
				
				// The add screen opens only once at least one clinic has loaded; both the
				// not-loaded and the empty case show the same toast.
				if(dump_clinics!= null)
				{
					if(dump_clinics.length>0)
					{
						Intent i= new Intent(getActivity().getApplicationContext(),AddFrontOfficer.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
					}else
					{
						Toast.makeText(getActivity(), "Sorry Currently you don't have any Clinics", Toast.LENGTH_LONG).show();
					}			
				}else
				{
					Toast.makeText(getActivity(), "Sorry Currently you don't have any Clinics", Toast.LENGTH_LONG).show();
				}
			}
		});


		patientsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {

				Intent i = new Intent(getActivity(), ShowPatient.class);
				// The row's displayed first name is looked up because the adapter holds sorted
				// names, so the row position differs from the index in patients. When two entries
				// share a first name, the map holds the later index, so both rows open that entry.
				int pos = patientIndexMap.get(
						((TextView)v.findViewById(R.id.patientitem_name_id))
						.getText().toString()
						);
				i.putExtra("firstname", patients[pos].getFirstName());
				i.putExtra("lastname", patients[pos].getLastName());
				i.putExtra("mobileno", patients[pos].getmobileno());

				i.putExtra("age", patients[pos].getagr());

				i.putExtra("sex", patients[pos].getsex());

				i.putExtra("id", patients[pos].getId());

				i.putExtra("from", 3);
				i.putExtra("clinicId", patients[pos].getClinicId());

				startActivity(i);
				getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The check is needed because the adapter does not exist until the first
				// receptionist reply arrives.
				if(patientAdapter != null) patientAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		setupSearchView();
		
		// clinic_map is still null here, so this simulated tap starts the clinics request as soon
		// as the view is created.
		mClinicsButton.performClick();
		
		return rootView;
	}


	/**
	 * Setup search view.
	 */
	private void setupSearchView()
	{		
		// Routes the search view's change and submit events to this fragment's two query
		// callbacks.
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(true);
		
	}

	/**
	 * This callback method invoked whenever the query string in the search widget is changed. 
	 */
	@Override
	public boolean onQueryTextChange(String newText) 
	{
		// The catch also absorbs the exception thrown when text changes before patientAdapter
		// exists; returning true marks the change as handled.
		try {
			patientAdapter.getFilter().filter(newText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * This callback method invoked whenever the query string in the search widget is submitted.
	 *  
	 * @param query the query represents the string which user want to search for. 
	 */
	@Override
	public boolean onQueryTextSubmit(String query)
	{


		// An empty submitted query removes the list's text filter instead of filtering by an empty
		// string.
		if (TextUtils.isEmpty(query))
		{
			patientsList.clearTextFilter();
		}
		else
		{			   
			patientAdapter.getFilter().filter(query);
		}

		return true;
	}



	/**
	 * This method is get front officers from clinics logged in user and display on the user interface.
	 */
	public void getFrontOfficers()
	{

		// Does nothing until updateClinics has built the spinner, so a resume that comes before
		// the clinics reply sends no request.
		if(clinicSpinner!= null)
		{
			// With no clinic selected, the list is hidden and the button label is cleared instead
			// of sending a request.
			if(clinicSpinner.getSelectedIndicies().size()>0){


				VO.getPostJsonmap.put(getString(R.string.getfrontofficers), new VO.getPostResponse() {
					@Override
					public void getPostJsonObject(JSONObject object) {
						updateFrontOfficers(object);
					}
				});

				JSONObject obj = new JSONObject();
				try
				{	    
					mClinicsButton.setText(clinicSpinner.getSelectedItemsAsString());
					int userId = Integer.parseInt(Util._db.getAppUser().QuralUserID);
					obj.put("userId", userId);

					// Selected names are turned into ids through clinic_map and sent as strings;
					// for example, a clinic mapped to 12 adds "12" to clinicList.
					List<String> selectedClinicNames = clinicSpinner.getSelectedStrings();
					List<String> selectedClinicIds = new ArrayList<String>(selectedClinicNames.size());
					for(String s: selectedClinicNames){
						selectedClinicIds.add(String.valueOf(clinic_map.get(s)));
					}

					obj.put("clinicList", new JSONArray(selectedClinicIds));

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.GET_FRONT_OFFICERS, obj,getString(R.string.getfrontofficers) );	
			}else{
				patientsList.setVisibility(View.GONE);
				mClinicsButton.setText("");
			}
		}

	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads the list whenever the fragment resumes, including after returning from the add
		// screen.
		getFrontOfficers();
	}

	@Override
	public void onDestroyView() {
		// Removes the keyboard listener before the view is torn down, because the listener refers
		// to views in this layout.
		patientListLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keypadListener);
		super.onDestroyView();
	}

	/**
	 * This method update the user interface using json object. 
	 *
	 * @param json the json object which has to use for populating UI.
	 */
	private void updateFrontOfficers(JSONObject json)
	{
		// These three maps, keyed by first name, carry each row's assigned flag, its "clinicId-id"
		// text and its clinic name to the adapter.
		HashMap<String, Boolean> assignMap = new HashMap<String, Boolean>();
		HashMap<String, String> clinicMap = new HashMap<String, String>();
		HashMap<String, String> clinicNameMap = new HashMap<String, String>();
		String []patientNames;
		try {


			JSONArray results = json.getJSONArray("result");
			// The server signals "no records" with a first element whose id is the string "null".
			// An empty result array makes getJSONObject(0) throw, and the outer catch hides the list
			// and shows a message.
			if(results.getJSONObject(0).has("id") && results.getJSONObject(0).getString("id").equalsIgnoreCase("null")){

				// Pressing OK hides the list and clears the clinic label; the search box is hidden
				// straight away.
				SweetAlertDialog pDialog =  new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
				pDialog.setTitleText(results.getJSONObject(0).getString("message"));
				pDialog.setConfirmText("OK");
				
				pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.cancel();
						patientsList.setVisibility(View.GONE);
						mClinicsButton.setText("");
					}
				});
				pDialog.show();
				
				searchEditText.setVisibility(View.GONE);

				return;
			}

			// patients and patientIndexMap are replaced before the loop, so if parsing fails
			// part-way they stay partly filled while the catch hides the list.
			patients = new Patient[results.length()];

			patientNames = new String[results.length()];

			patientIndexMap = new HashMap<String, Integer>();


			for(int p=0;p<results.length();p++)
			{
				String sexId=null;

				patients[p] = new Patient();

				sexId = results.getJSONObject(p).getString("sexId");					

				// A missing userId is stored as "Not Find", and the last two fields are passed as
				// empty strings.
				patients[p].setData(results.getJSONObject(p).getString("firstName"),
						results.getJSONObject(p).getString("lastName"),
						results.getJSONObject(p).getString("email"),
						results.getJSONObject(p).getString("phoneNum"),
						sexId,                               								// Sex Code	
						results.getJSONObject(p).getString("id"),
						results.getJSONObject(p).has("userId")?results.getJSONObject(p).getString("userId"):"Not Find",
								"",
								""
								);
				patients[p].setAssigned(results.getJSONObject(p).getBoolean("assignOrUnassign"));
				patients[p].setClinicId(results.getJSONObject(p).getString("clinicId"));
				patients[p].setClinicName(results.getJSONObject(p).getString("clinicName"));

				patientNames[p] = results.getJSONObject(p).getString("firstName");
				patientIndexMap.put(results.getJSONObject(p).getString("firstName"), p);
				assignMap.put(patientNames[p], results.getJSONObject(p).getBoolean("assignOrUnassign"));
				// For example, clinicId 4 and id 17 give "4-17".
				clinicMap.put(patientNames[p],results.getJSONObject(p).getString("clinicId")+"-"+results.getJSONObject(p).getString("id") );
				clinicNameMap.put(patientNames[p],results.getJSONObject(p).getString("clinicName"));

			}


			//Sorting Array 
			Collections.sort(Arrays.asList(patientNames));
			// The sort above works in place because Arrays.asList is backed by patientNames, so
			// the adapter gets alphabetical names while patients keeps server order.
			patientsList.setVisibility(View.VISIBLE);
			patientAdapter = new PatientListAdapter(getActivity(), patientNames,assignMap,clinicMap,clinicNameMap);
			patientsList.setAdapter(patientAdapter);

		} catch (Exception e) 
		{
			// Any failure, such as a missing key, an empty result array or a non-boolean
			// assignOrUnassign, hides the list and shows a toast.
			e.printStackTrace();
			patientsList.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "Something went wrong..", Toast.LENGTH_SHORT).show();
		}



	}
	
	
	
	
	/**
	 * Builds the clinic lookup and the multi-selection spinner from the clinics reply; it runs
	 * through the handler that the clinics button registers.
	 */
	private void updateClinics(JSONObject json)
	{
		try {


			JSONArray results = json.getJSONArray("result");

			// Uses the same "null" id sentinel as updateFrontOfficers. OK only dismisses this
			// non-cancelable dialog, and clinic_map is left unset, so the next clinics-button tap
			// requests the clinics again.
			if(results.getJSONObject(0).has("id") && results.getJSONObject(0).getString("id").equalsIgnoreCase("null")){

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setMessage(results.getJSONObject(0).getString("message"))
				.setCancelable(false)
				.setIcon(R.drawable.app_icon)
				.setTitle("Qural")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) 
					{


					}
				});
				AlertDialog alert = builder.create();
				alert.show();	

				searchEditText.setVisibility(View.GONE);

				return;
			}

			try{

				// Each clinic name maps to its id; if a name repeats, the map keeps the later id
				// while dump_clinics lists the name twice.
				clinic_map = new HashMap<String, Integer>();
				dump_clinics= new String[results.length()];
				for(int i=0; i < results.length(); i++)
				{
					dump_clinics[i] = results.getJSONObject(i).getString("clinicName");
					clinic_map.put(results.getJSONObject(i).getString("clinicName"), results.getJSONObject(i).getInt("id")); 
				}

				// Sorts dump_clinics in place through the backing list; clinic_map is keyed by
				// name, so the reordering does not affect it.
				Collections.sort(Arrays.asList(dump_clinics));

				// A new spinner replaces any earlier one, and performClick opens it at once so the
				// user can pick clinics.
				clinicSpinner = new MultiSelectionSpinner(getActivity());
				clinicSpinner.setItems(dump_clinics, 2);
				
				clinicSpinner.performClick();

			}catch(Exception e){
				// Failures while building the map or spinner show a toast. Earlier failures, such
				// as a missing result array, reach the outer catch and are only logged.
				e.printStackTrace();
				Toast.makeText(getActivity(), "Something went wrong..", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) 
		{
			e.printStackTrace();
		}



	}

}
