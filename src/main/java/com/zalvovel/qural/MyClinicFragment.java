/*
 * Screen that lists the signed-in user's clinics and opens a clinic's details on tap. Each time it
 * resumes, getMyClinics registers a callback under the getmyclinics key in VO.getPostJsonmap and
 * posts the user id tagged with the same key; the callback passes any reply to updateClinics,
 * which rebuilds clinicsByName and a fresh StoresAdapter. clinicsByName is shared by the adapter
 * and the item click handler, which maps a row's displayed name back to its Clinic. Typing in the
 * search box or the SearchView filters the current adapter.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.zalvovel.adapters.StoresAdapter;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClinicFragment extends Fragment implements SearchView.OnQueryTextListener  {

	ListView clinicsListView;
	StoresAdapter storesAdapter;
	/**
	 * Keys are clinic names as shown in the list, so the click handler can find the Clinic from a
	 * row's text.
	 */
	HashMap<String,Clinic> clinicsByName;
	RelativeLayout loadingLayout;
	ImageView addButton,searchButton;
	EditText searchEditText;
	Clinic selectedClinic;
	View whiteView;
	LinearLayout searchViewLayout;
	SearchView searchView;
	RelativeLayout patientListLayout;
	public MyClinicFragment(){}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_patientlist, null);
		clinicsListView = (ListView) root.findViewById(R.id.patients_list_ID);
		loadingLayout = (RelativeLayout)root.findViewById(R.id.load_indicatorID);
		LinearLayout viewMoreBtnLayout = (LinearLayout)root.findViewById(R.id.view_more_doctors_btn);
		viewMoreBtnLayout.setVisibility(View.GONE);
		getActivity().setTitle("My Clinics");
		clinicsListView.setTextFilterEnabled(true);

		addButton = (ImageView) root.findViewById(R.id.add_btn_ID);
		// Front office staff and patients cannot add clinics, so the add button is hidden for
		// them.
		if(Util._db.getAppUser().RoleCode.equals(VO.frontoffice) || Util._db.getAppUser().RoleCode.equals("Patient"))
		{
			addButton.setVisibility(View.GONE);
		}else{
			addButton.setVisibility(View.VISIBLE);
		}

		searchButton = (ImageView) root.findViewById(R.id.search_btn_ID);
		searchEditText = (EditText)root.findViewById(R.id.search_editText);
		searchEditText.setHint("Clinic or City");
		whiteView=root.findViewById(R.id.view_white);
		LinearLayout searchLayout = (LinearLayout) root.findViewById(R.id.search_layout_ID);
		searchLayout.setVisibility(View.GONE);
		patientListLayout=(RelativeLayout)root.findViewById(R.id.patient_list_layout);
		searchViewLayout=(LinearLayout)root.findViewById(R.id.linearlayout_searchview);
		whiteView.setVisibility(View.GONE);
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,(float) 0.99);
		searchViewLayout.setLayoutParams(param);
		searchView=(SearchView)root.findViewById(R.id.searchView1);
		searchView.setQueryHint("Enter Name");
		searchView.setVisibility(View.GONE);
		com.appsee.Appsee.start(VO.APSEE_KEY);

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Inactive users get an alert instead of the add screen.
				if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE))
				{
					CustomAlerts alerts = new CustomAlerts(getActivity(),getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user));
					alerts.showAlert(0);
				}else {

					Intent addClinicIntent = new Intent(getActivity().getApplicationContext(), AddClinicSearchAll.class);
					// from=1 is passed to AddClinicSearchAll both here and from the empty-list
					// dialog.
					addClinicIntent.putExtra("from", 1);
					startActivity(addClinicIntent);
					getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
			}
		});

		clinicsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				      Intent showClinicIntent = new Intent(getActivity(), ShowClinic.class);
					  // The clinic is found by the row's visible name, so two clinics with the
					  // same name open the same Clinic.
					  TextView storeName = (TextView)view.findViewById(R.id.storename);
					  String strName = storeName.getText().toString();
					  showClinicIntent.putExtra("clinic",clinicsByName.get(strName));
					  startActivity(showClinicIntent);
					  getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// Filters on every keystroke against whichever adapter the latest reply installed.
				storesAdapter.getFilter().filter(charSequence);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		setupSearchView();
		return root;
	}

	private void setupSearchView()
	{
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(true);
	}


	@Override
	public boolean onQueryTextChange(String s)
	{
		storesAdapter.getFilter().filter(s);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String s)
	{
		// An empty submit clears the list's own text filter; any other text filters the adapter
		// like onQueryTextChange.
		if (TextUtils.isEmpty(s))
		{
			clinicsListView.clearTextFilter();
		}
		else
		{
			storesAdapter.getFilter().filter(s);
		}
		return true;
	}

	private void getMyClinics()
	{

		try{
			loadingLayout.setVisibility(View.VISIBLE);

			// The callback is registered before the request is sent, and again on every resume
			// since getMyClinics runs from onResume.
			VO.getPostJsonmap.put(getString(R.string.getmyclinics), new VO.getPostResponse()
			{
				@Override
				public void getPostJsonObject(JSONObject jsonObject) {
					updateClinics(jsonObject);
				}
			});
		}catch(Exception e){
			loadingLayout.setVisibility(View.GONE);
		}

		JSONObject jsonObject = new JSONObject();

		try
		{
			// The stored user id is text; parseInt turns it into a number, and a non-numeric id
			// throws NumberFormatException, which this catch does not handle.
			jsonObject.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.GET_MY_CLINICS, jsonObject, getString(R.string.getmyclinics));
	}

	private void updateClinics(JSONObject jsonObject) {

		// Hidden first so the loading indicator goes away whatever the reply holds.
		loadingLayout.setVisibility(View.GONE);
		try {
			JSONArray result = jsonObject.getJSONArray("result");
			// A first entry whose id is the text "null" carries a message and means no clinics; an
			// empty result array instead throws here and is caught below, leaving the old list in
			// place.
			if(result.getJSONObject(0).has("id"))
			{
				final String firstId = result.getJSONObject(0).getString("id");
				if(firstId.equalsIgnoreCase("null"))
				{
					// An empty adapter clears any previously shown clinics before the dialog
					// offers to add one.
					storesAdapter  = new StoresAdapter(getActivity(),new String[]{},clinicsByName,"4");
					clinicsListView.setAdapter(storesAdapter);
					final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
					alertDialog.setTitle(result.getJSONObject(0).getString("message"));
					alertDialog.setCustomImage(R.drawable.qural_preloader);
					alertDialog.setConfirmText("Add")
							.setCancelText("Cancel").showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override public void onClick(SweetAlertDialog sweetAlertDialog) {
							alertDialog.cancel();
							startActivity(new Intent(getActivity().getApplicationContext(), AddClinicSearchAll.class).putExtra("from",1));
							getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
						}
					}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog dialog) {
							alertDialog.cancel();
							// Cancel sends the user back to the dashboard instead of leaving an
							// empty screen.
							MainActivity.instance.selectItem("Dashboard",false,1,"");
						}
					}).show();
					return;
				}
			}
			try {

				HashMap<String,Clinic> newClinicsByName = new HashMap<>();
			// Example: names Zeta, Alpha give clinicsName [Alpha, Zeta] after the sort. A repeated
			// name appears twice in the array, but the map keeps only the later Clinic.
			String[] clinicsName = new String[result.length()];

			for(int i=0;i<result.length();i++)
			{
					selectedClinic = new Clinic(result.getJSONObject(i));
					clinicsName[i] = result.getJSONObject(i).getString("clinicName");
				newClinicsByName.put(result.getJSONObject(i).getString("clinicName"),selectedClinic);
			}
			// Arrays.asList is backed by clinicsName, so this sorts the array itself in place.
			Collections.sort(Arrays.asList(clinicsName));
				// The map is swapped only after every entry parsed, so a bad entry keeps the
				// previous map.
				clinicsByName = newClinicsByName;
				storesAdapter  = new StoresAdapter(getActivity(),clinicsName,clinicsByName,"4");
				clinicsListView.setAdapter(storesAdapter);
				clinicsListView.setTextFilterEnabled(true);

			}catch (Exception e)
			{
				e.printStackTrace();
				// On a parse failure the search box is hidden and a toast shown; the previous
				// adapter stays.
				searchEditText.setVisibility(View.GONE);
				Toast.makeText(getActivity(),"Something went wrong..", Toast.LENGTH_SHORT).show();
				return;
			}

		}catch (Exception e)
		{
			e.printStackTrace();
		}

}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching here reloads the list each time the screen returns, for example after adding
		// a clinic.
		getMyClinics();
	}
}
