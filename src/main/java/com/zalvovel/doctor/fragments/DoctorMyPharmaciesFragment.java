/*
 * Shows a doctor's list of pharmacies fetched from the server, with a search box that filters it
 * and an add button that opens pharmacy search. onResume calls getMyStores, which first stores a
 * response handler in VO.getPostJsonmap under the getmystores string and then posts the user id
 * and country with that same string as the key. The handler fills storesByName and idsArray and
 * installs a new StoresAdapter on storesListView. The search listeners and the item click handler
 * use that adapter and map, so they only have data once a response has arrived. An entry with
 * userId 0, or a response that fails to parse, shows a dialog offering to add or search for
 * pharmacies.
 */
package com.zalvovel.doctor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.StoresAdapter;
import com.zalvovel.patient.pharmacyOrdering.activities.SearchPharmaciesActivity;
import com.zalvovel.qural.AddNewPharmacies;
import com.zalvovel.qural.AddStores;
import com.zalvovel.qural.CustomAlerts;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.MedicalStore;
import com.zalvovel.qural.Patient_ListFragment;
import com.zalvovel.qural.R;
import com.zalvovel.qural.ShowMedicalStoreActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DoctorMyPharmaciesFragment extends Fragment implements SearchView.OnQueryTextListener{

	public static Patient_ListFragment patientList_instance = null;

	LinearLayout searchViewLayout;
	ImageView addButton;
	SearchView searchView;
	RelativeLayout loadingLayout;
	LinearLayout patientListLayout;
	/**
	 * Maps each store's medicalStorName to its MedicalStore. Item clicks look stores up here by
	 * the name shown in the row, so two stores with the same name both open the one put last.
	 */
	HashMap<String, MedicalStore> storesByName;
	StoresAdapter storesAdapter;

	ListView storesListView;
	View overlayView;

	/**
	 * Store user ids as strings, in response order, passed to StoresAdapter alongside the names.
	 */
	private ArrayList<String> idsArray;

	/**
	 * The handler is put in VO.getPostJsonmap before the post is sent. It uses the same key string
	 * that is handed to getPostResponse_WithAsyn as its last argument.
	 */
	private void getMyStores() {

		try {
			this.loadingLayout.setVisibility(View.VISIBLE);
			VO.getPostJsonmap.put(getString(R.string.getmystores), new VO.getPostResponse() {

				@Override
				public void getPostJsonObject(JSONObject postJsonObject) {
					try {
						loadingLayout.setVisibility(View.GONE);
						Log.v("PHARMA DATA DOC", " " + postJsonObject.toString());
						// Both collections are rebuilt on each response, so a refresh from
						// onResume replaces the previous list rather than appending to it.
						storesByName = new HashMap<String, MedicalStore>();
						idsArray = new ArrayList<String>();
						JSONArray resultJsonArray = null;
						resultJsonArray = postJsonObject.getJSONArray("result");
						storesListView.setVisibility(View.VISIBLE);
						String names[] = null;
						// Sized to the full response; slots for entries with userId 0 are left
						// null.
						names = new String[resultJsonArray.length()];
						String offersCount = "";
						// After the loop this holds the last entry's userId, which decides below
						// whether the names are shown.
						int userId = 0;
						// An empty result array skips the adapter setup, leaving any earlier
						// adapter on the list.
						if (resultJsonArray.length() != 0) {
							for (int i = 0; i < resultJsonArray.length(); i++) {
								userId = resultJsonArray.getJSONObject(i).getInt("userId");
								if (userId != 0) {
									String qualMemberString = "";
									// A true status gives the store a member label; otherwise the
									// label stays empty.
									if (resultJsonArray.getJSONObject(i).getBoolean("status")) {
										qualMemberString = "Qural member";
									}
									// offersCount is reset for each entry, so a store without the
									// key gets an empty count rather than the previous store's
									// value.
									if (resultJsonArray.getJSONObject(i).has("offersCount") && resultJsonArray.getJSONObject(i).getString("offersCount") != null) {
										offersCount = resultJsonArray.getJSONObject(i).getString("offersCount") ;
									}else {
										offersCount = "";
									}
									MedicalStore medicalStore = new MedicalStore(resultJsonArray.getJSONObject(i).getInt("userId"), resultJsonArray.getJSONObject(i).getString("medicalStorName"), resultJsonArray.getJSONObject(i).getString("roleOrNew"), resultJsonArray.getJSONObject(i).getString("mobileNumber"), resultJsonArray.getJSONObject(i).getString("address"), "", "", resultJsonArray.getJSONObject(i).getString("medicalStorName"), "", qualMemberString,false, resultJsonArray.getJSONObject(i).getString("profilePicString"),offersCount);
									names[i] = resultJsonArray.getJSONObject(i).getString("medicalStorName");
									storesByName.put(resultJsonArray.getJSONObject(i).getString("medicalStorName"), medicalStore);
									if (resultJsonArray.getJSONObject(i).has("userId"))
										idsArray.add(resultJsonArray.getJSONObject(i).getInt("userId") + "");
									else {
										idsArray.add("");
									}
								} else {
									// An entry with userId 0 marks an empty selection. The dialog
									// offers Add (the new pharmacy form), Search (the store
									// picker) or a return to the Dashboard.
									final SweetAlertDialog alert = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
									alert.setTitleText("You haven't selected any pharmacies yet.You can search for pharmacies  in your area or you can add a new one.");
									alert.setCustomImage(R.drawable.qural_preloader);
									alert.setCancelText("Add");
									alert.setConfirmText("Search");
									alert.setNeutralText("May be later");
									alert.showCancelButton(true);
									alert.setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener()
									{
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											alert.cancel();
											MainActivity.instance.selectItem("Dashboard", false, 1, "");
										}
									});
									alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
									{
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											alert.cancel();
											Intent addnewstoreintent=new Intent(getActivity(),AddNewPharmacies.class);
											addnewstoreintent.putExtra("loginid", Util._db.getAppUser().QuralUserID);
											addnewstoreintent.putExtra("from", "p");
											startActivity(addnewstoreintent);
										}
									});

									alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
									{
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											alert.cancel();
											// Inactive users get an explanatory popup instead of
											// the store picker.
											if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)){
												CustomAlerts popup = new CustomAlerts(getActivity() ,getString(R.string.show_title_inactive_user),getString(R.string.show_message_inactive_user));
												popup.showAlert(0);
											}
											else{
												startActivity(new Intent(getActivity(), AddStores.class));
												getActivity().overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
											}
										}
									});
									alert.show();
								}
							}
							// Arrays.asList is backed by names, so this sorts the array itself in
							// place; idsArray keeps response order.
							Collections.sort(Arrays.asList(names));
							// When the last entry has no user id, the list is shown empty
							String[] shownNames = userId == 0 ? new String[0] : names;
							storesAdapter = new StoresAdapter(getActivity(), idsArray, shownNames, storesByName, 2);
							storesListView.setAdapter(storesAdapter);
							storesListView.setTextFilterEnabled(true);
						}
					}catch(Exception e){
						// A missing result array or a missing field in any entry lands here. The
						// list and search box are hidden and the same empty-state dialog is shown,
						// with Cancel as the neutral button.
						e.printStackTrace();
						storesListView.setVisibility(View.GONE);					
						searchView.setVisibility(View.GONE);	
						
						final SweetAlertDialog alert = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
						alert.setTitleText("You haven't selected any pharmacies yet.You can search for pharmacies  in your area or you can add a new one.");
						alert.setCustomImage(R.drawable.qural_preloader);
						alert.setCancelText("Add");
						alert.setConfirmText("Search");
						alert.setNeutralText("Cancel");
						alert.showCancelButton(true);
						alert.setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener()
						{
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								alert.cancel();
								MainActivity.instance.selectItem("Dashboard", false, 1, "");
							}
						});
						alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
						{
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								alert.cancel();
								if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)){
									CustomAlerts popup = new CustomAlerts(getActivity() ,getString(R.string.show_title_inactive_user),getString(R.string.show_message_inactive_user));
									popup.showAlert(0);
								}
								else{
									startActivity(new Intent(getActivity(), AddStores.class));
									getActivity().overridePendingTransition(R.anim.right_slide_in,
											R.anim.right_slide_out);
								}
							}
						});

						alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
						{
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								alert.cancel();	
								Intent addnewstoreintent=new Intent(getActivity(),AddNewPharmacies.class);
								addnewstoreintent.putExtra("loginid", Util._db.getAppUser().QuralUserID);
								addnewstoreintent.putExtra("from", "p");
								startActivity(addnewstoreintent);
							}
						});

						alert.show();
					}
				}
			});
		} catch (Exception e) {
			// Storing the handler failed, so the spinner is hidden; the request below is still
			// sent.
			loadingLayout.setVisibility(View.GONE);
		}
	
		JSONObject json = null;
		try {
			json = new JSONObject();
			// QuralUserID is parsed as a long. If that or a put fails, the exception is printed
			// and the partly filled JSON object is still posted.
			json.put("id", Long.parseLong(Util._db.getAppUser().QuralUserID));
			json.put("country",VO.userCountry);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.GET_DOCTOR_ASSIGNED_STORES_MYSTORE, json, getString(R.string.getmystores));

	}

	private void setupSearchView() {
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {


		// Inflated with a null parent, so layout parameters on the XML root are not applied.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_addstores, null);

		// Keep the soft keyboard hidden
		this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		addButton = (ImageView) view.findViewById(R.id.add_btn_ID);
		loadingLayout = (RelativeLayout)view.findViewById(R.id.loading_pwh_rl_layout);
		this.getActivity().setTitle("My Pharmacies");

		// Front office users cannot add pharmacies, so the add button is hidden for that role.
		if(Util._db.getAppUser().RoleCode.equals(VO.frontoffice)){
			addButton.setVisibility(View.GONE);
		} else{
			addButton.setVisibility(View.VISIBLE);
		}
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)){
					CustomAlerts popup = new CustomAlerts(getActivity() ,getString(R.string.show_title_inactive_user),getString(R.string.show_message_inactive_user));
					popup.showAlert(0);
				}
				else{
					// Opens pharmacy search flagged through the doctor and showMyPharmacys extras,
					// unless the user is inactive.
					Intent sendPrescription = new Intent(getActivity(), SearchPharmaciesActivity.class)
							.putExtra("doctor", true)
							.putExtra("showMyPharmacys", true);
					startActivity(sendPrescription);
					getActivity().overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
				}

			}
		});
		storesListView = (ListView) view.findViewById(R.id.patients_list_ID);
		storesListView.setTextFilterEnabled(true);
		searchView = (SearchView)view.findViewById(R.id.searchView1);
		searchView.setIconified(false);
		overlayView = view.findViewById(R.id.view_white);
		searchViewLayout = (LinearLayout) view.findViewById(R.id.searchviewlayout);
		// The search row, the search layout and the white overlay all start hidden.
		searchViewLayout.setVisibility(View.GONE);
		((LinearLayout) view.findViewById(R.id.search_layout_ID)).setVisibility(View.GONE);
		overlayView.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.99f);
		searchViewLayout.setLayoutParams(params);


		Appsee.start(VO.APSEE_KEY);
		Toolbar toolBar=(Toolbar) view.findViewById(R.id.toolbar_addstore);
		toolBar.setVisibility(View.GONE);


		patientListLayout = (LinearLayout) view.findViewById(R.id.patient_list_layout);

		storesListView.requestFocus();
		storesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent medicalStoreIntent = new Intent(getActivity(), ShowMedicalStoreActivity.class);
				// The store is found by the text in the row's storename view rather than by
				// position, so the lookup stays correct while a filter shifts row positions.
				String selectedStoreName = ((TextView)view.findViewById(R.id.storename)).getText().toString();
				medicalStoreIntent.putExtra("store", storesByName.get(selectedStoreName));
				startActivity(medicalStoreIntent);
				getActivity().overridePendingTransition(R.anim.right_slide_in,
						R.anim.right_slide_out);

			}
		});

		this.setupSearchView();
		return view;
	}




	@Override
	public boolean onQueryTextChange(String newText) {
		try {
			// storesAdapter is null until the first response arrives; the resulting exception is
			// caught and the query is cleared.
			this.storesAdapter.getFilter().filter(newText);
			searchView.clearFocus();
		}catch(Exception e){
			searchView.setQuery("", false);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		try {
			// An empty submit clears the list's text filter instead of filtering by an empty
			// string.
			if (TextUtils.isEmpty(query)) {
				storesListView.clearTextFilter();
			} else {
				this.storesAdapter.getFilter().filter(query);
				searchView.clearFocus();
			}
		}catch(Exception e){
			searchView.setQuery("", false);
		}
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list on every resume, including the return from the add and search screens
		// started here.
		this.getMyStores();
		searchView.clearFocus();

	}
	
	
}
