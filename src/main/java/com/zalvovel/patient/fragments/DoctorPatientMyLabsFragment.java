/*
 * Loads the labs assigned to the signed-in user, shows them in a searchable list, and opens a
 * lab's details when a row is tapped. getMyLabs registers a response callback under a
 * string-resource key, then posts the user id with that same key. onResume calls getMyLabs, so the
 * list is fetched again each time the fragment returns to the front. The callback builds a
 * name-keyed store map, an id list and a sorted name array, and hands them to StoresAdapter, which
 * the search callbacks then filter. When the status differs or parsing throws, the list is hidden
 * and dialogs offer a search screen or the dashboard.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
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
import com.zalvovel.labs.SearchLabsActvity;
import com.zalvovel.patient.PatientAddLabs;
import com.zalvovel.qural.CustomAlerts;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.MedicalStore;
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

public class DoctorPatientMyLabsFragment extends Fragment implements SearchView.OnQueryTextListener{

	public DoctorPatientMyLabsFragment() {
		
	}

	private ListView labsList;

	private SearchView searchview;
	private StoresAdapter storesAdapter;
	/**
	 * Keyed by each lab's firstName; the row click handler finds a lab again by the name text
	 * shown in its row.
	 */
	private  HashMap<String,MedicalStore> store;
	private ArrayList<String> idsArray;
	private RelativeLayout initial_loader;
	/**
	 * Registers the callback first and then sends the request. The loader stays visible until the
	 * callback hides it, or until registering or building the parameters throws.
	 */
	private void getMyLabs()
	{
		try {
			initial_loader.setVisibility(View.VISIBLE);
			VO.getPostJsonmap.put(getString(R.string.getallpatientstores),  new VO.getPostResponse() {

				@Override
				public void getPostJsonObject(JSONObject response) {
					try {
						Log.v("response : ", " "+response.toString());
						// Only status 1000 fills the list; any other code hides the list and shows
						// the server's "message" as the dialog title.
						if (response.getInt("statusCode") == 1000) {
							initial_loader.setVisibility(View.GONE);
							labsList.setVisibility(View.VISIBLE);
                            // New collections are created on every response, so labs from an
                            // earlier onResume fetch do not carry over into the new adapter.
                            store=new HashMap<String, MedicalStore>();
                            idsArray= new ArrayList<String>();
                            String result1 = response.getString("result");

                            JSONArray labs = new JSONArray(result1);

                            String[] namesArray = new String[labs.length()];

                            for (int i = 0; i < labs.length(); i++)
                            {
                                String verification = "";
                                String address ="",locality="",city="";
                                // The case-insensitive "Approved" check decides between the two
                                // membership labels; any other value, including an empty one, gets
                                // the pending label.
                                if (labs.getJSONObject(i).getString("verify").equalsIgnoreCase("Approved"))
                                {
                                    verification = "Qural member";
                                } else {
                                    verification = "Qural membership pending";
                                }

                                String labType = "";
                                // A record without "diagnosislabNew" is typed "Old"; otherwise the
                                // field's text is used as it stands.
                                if (labs.getJSONObject(i).has("diagnosislabNew")) labType = labs.getJSONObject(i).getString("diagnosislabNew");
                                else labType = "Old";
                                MedicalStore medicalStore;


                                // "userAddressId" holds JSON as text and is parsed a second time.
                                // If it is absent, address, city and locality stay "". If it is
                                // present but lacks one of those keys, getString throws and the
                                // whole response goes to the catch block.
                                if (labs.getJSONObject(i).has("userAddressId"))
                                {
                                    JSONObject jsonObject=new JSONObject(labs.getJSONObject(i).getString("userAddressId"));
                                    address = jsonObject.getString("address");

                                    city=jsonObject.getString("city");
                                    locality=jsonObject.getString("locality");
                                }

                                String phoneNum = "";
                                if(labs.getJSONObject(i).has("phoneNum"))
                                {
                                    phoneNum = labs.getJSONObject(i).getString("phoneNum");
                                }
                                // Optional fields fall back to defaults: delivery false, phone,
                                // picture and offers count "".
                                boolean delivery = false;
                                if(labs.getJSONObject(i).has("pharmacyHomeDelivery"))
                                {
                                    delivery = labs.getJSONObject(i).getBoolean("pharmacyHomeDelivery");
                                }
                                String profilePicString = "";
								if(labs.getJSONObject(i).has("profilePicString") && labs.getJSONObject(i).getString("profilePicString") !=null)
								{
									profilePicString = labs.getJSONObject(i).getString("profilePicString");
								}
								String offersCount = "";
								if(labs.getJSONObject(i).has("offersCount") && labs.getJSONObject(i).getString("offersCount") !=null)
								{
									offersCount = labs.getJSONObject(i).getString("offersCount");
								}
                                medicalStore = new MedicalStore(labs.getJSONObject(i).getInt("id"),  labs.getJSONObject(i).getString("firstName"), labType, phoneNum, address, city, locality, labs.getJSONObject(i).getString("firstName"), "",verification,delivery,profilePicString,offersCount);
                                namesArray[i]=labs.getJSONObject(i).getString("firstName");
                                // If two labs share a firstName, the later one replaces the
                                // earlier in store, while namesArray keeps both entries.
                                store.put(labs.getJSONObject(i).getString("firstName"), medicalStore);
                                idsArray.add(labs.getJSONObject(i).getInt("id")+"");
                            }
                            // Arrays.asList is backed by namesArray, so this sorts the array
                            // itself; for example {"Zeta","Alpha"} becomes {"Alpha","Zeta"}.
                            // idsArray keeps the server's order.
                            Collections.sort(Arrays.asList(namesArray));
                            // The response can arrive after the fragment has detached; the adapter
                            // needs an Activity context, so nothing is bound in that case.
                            if(getActivity()!=null)
                            {
                                storesAdapter=new StoresAdapter(getActivity(), idsArray, namesArray, store, 2);
                                labsList.setAdapter(storesAdapter);
                                labsList.setTextFilterEnabled(true);
                                // The search view is shown only once an adapter exists for it to
                                // filter.
                                searchview.setVisibility(View.VISIBLE);
                            }

                        } else {
							initial_loader.setVisibility(View.GONE);
							labsList.setVisibility(View.GONE);
							// Not cancellable, so the user must choose between opening the lab
							// search and going back to the dashboard.
							final SweetAlertDialog sweetAlert = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
							sweetAlert.setTitle(response.getString("message"));
							sweetAlert.setCancelable(false);
							sweetAlert.setCustomImage(R.drawable.qural_preloader);
							sweetAlert.setConfirmText("Search").setCancelText("May be later").showCancelButton(true)
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
									{
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog)
										{
											sweetAlert.dismiss();
											// Inactive users get an alert instead of the search
											// screen; the same role check guards the add and
											// search actions elsewhere in this class.
											if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
												new CustomAlerts(getActivity(),getString(R.string.show_title_inactive_user),getString(R.string.show_message_inactive_user)).showAlert(0);
											} else {
												Intent intent = new Intent(getActivity(), SearchLabsActvity.class);
												startActivity(intent);
												if(getActivity()!=null)
												{
                                                    getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
												}
											}
										}
									}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
							{
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog)
								{
									try {
										sweetAlert.dismiss();
										// Goes through the static MainActivity.instance; if that
										// call throws, the dialog is still dismissed.
										MainActivity.instance.selectItem("Dashboard", false, 1, "");
									} catch (Exception e) {
										sweetAlert.dismiss();
									}
								}
							}).show();
						}


					} catch (Exception e) {
						// Reached on any exception in the response handling, for example a missing
						// "result" or "firstName" field.
						e.printStackTrace();

						if(getActivity()!=null)
						{
							// Binds an adapter with no names, so later search calls have an
							// adapter to filter, and hides the list and the search view.
							storesAdapter=new StoresAdapter(getActivity(), idsArray, new String[]{}, store, 2);
							labsList.setAdapter(storesAdapter);
							labsList.setVisibility(View.GONE);
							searchview.setVisibility(View.GONE);
						}
						final SweetAlertDialog sweetAlert = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
						sweetAlert.setTitle("You haven't selected any labs yet.You can search for labs  in your area or you can add a new one");
						sweetAlert.setCancelable(false);
						sweetAlert.setCustomImage(R.drawable.qural_preloader);
						sweetAlert.setConfirmText("Search").setCancelText("May be later").showCancelButton(true)
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
								{
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog)
									{
										sweetAlert.dismiss();
										if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
											new CustomAlerts(getActivity(),getString(R.string.show_title_inactive_user),getString(R.string.show_message_inactive_user)).showAlert(0);
										} else {
											Intent intent = new Intent(getActivity(), SearchLabsActvity.class);
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

										}
									}
								}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
								{
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog)
									{
										sweetAlert.dismiss();
										MainActivity.instance.selectItem("Dashboard", false, 1, "");
									}
								}).show();


						// A second, Holo-themed dialog shows the same message; its positive button
						// opens PatientAddLabs rather than the lab search.
						AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
						builder.setMessage("You haven't selected any labs yet.You can search for labs  in your area or you can add a new one").setTitle("Qural").setCancelable(false).setIcon(R.drawable.app_icon).setCancelable(false)
								.setPositiveButton("Search",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												arg0.dismiss();
												if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)){
                                                    new CustomAlerts(getActivity(),getString(R.string.show_title_inactive_user),getString(R.string.show_message_inactive_user)).showAlert(0);
												}else {
													Intent patientAddLabs = new Intent(getActivity(), PatientAddLabs.class);
													startActivity(patientAddLabs);
													getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
												}

											}
										})
								.setNegativeButton("May be later",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												arg0.dismiss();
												MainActivity.instance.selectItem("Dashboard", false, 1, "");
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}

				}
			});
		} catch (Exception e) {
			 // If registering the callback throws, only the loader is hidden; the request below is
			 // still sent.
			 initial_loader.setVisibility(View.GONE);
		}
		JSONObject parameters =null;
		try {
			parameters  = new JSONObject();
			JSONObject user = new JSONObject();
			// QuralUserID must parse as a long. If it does not, the catch hides the loader and an
			// empty parameters object is posted.
			user.put("id", Long.parseLong(Util._db.getAppUser().QuralUserID));
			parameters.put("userId", user);
		}  catch (Exception e) {
			e.printStackTrace();
            initial_loader.setVisibility(View.GONE);
		}

		HttpPostConnection connection = new HttpPostConnection();
		// The last argument is the same key the callback was registered under in
		// VO.getPostJsonmap.
		connection.getPostResponse_WithAsyn(getActivity(), URLS.PATIENT_GET_ASSIGNED, parameters, getString(R.string.getallpatientstores));
	}

	private void setupSearchView() {
		
        searchview.setOnQueryTextListener(this);

        // The submit button lets onQueryTextSubmit filter and drop focus.
        searchview.setSubmitButtonEnabled(true);
    }

	
	
	@Override
	@SuppressLint("InflateParams")
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup layout=(ViewGroup) inflater.inflate(R.layout.fragment_patient_mylabs, null);
		if(getActivity()!=null)
		{
            // Keeps the soft keyboard hidden when the screen opens, even though the search view is
            // expanded below.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			getActivity().setTitle("My Labs");
		}

		ImageView addbtn = (ImageView)layout.findViewById(R.id.add_btn_ID);
		initial_loader=(RelativeLayout)layout.findViewById(R.id.initial_loader);
		// The add button is shown only to roles other than front office and "Patient"
		// (case-insensitive).
		if(!Util._db.getAppUser().RoleCode.equals(VO.frontoffice) && !Util._db.getAppUser().RoleCode.equalsIgnoreCase("Patient")){
			addbtn.setVisibility(View.VISIBLE);
		}else{
			addbtn.setVisibility(View.GONE);
		}
        Appsee.start(VO.APSEE_KEY);
		labsList = (ListView) layout.findViewById(R.id.patients_list_ID);
		labsList.setTextFilterEnabled(true);
		searchview = (SearchView) layout.findViewById(R.id.searchView1);
		// Expanding the search view gives it focus; onResume clears that focus again.
		searchview.setIconified(false);

		
		addbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)){
                    new CustomAlerts(getActivity(),getString(R.string.show_title_inactive_user),getString(R.string.show_message_inactive_user)).showAlert(0);
				}else {
					Intent patientAddLabs = new Intent(getActivity(), PatientAddLabs.class);
					startActivity(patientAddLabs);
					getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
			}
		});

		// These three containers are hidden here and nothing in this class shows them again.
		layout.findViewById(R.id.search_layout_ID).setVisibility(View.GONE);
		layout.findViewById(R.id.toolbar_addstore).setVisibility(View.GONE);
		((LinearLayout) layout.findViewById(R.id.searchviewlayout)).setVisibility(View.GONE);
		labsList.requestFocus();


		labsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent = new Intent(getActivity(), ShowMedicalStoreActivity.class);
				// Relies on the row's storename text matching a key in store; a name with no key
				// puts a null "store" extra.
				String storeSelected = ((TextView) arg1.findViewById(R.id.storename)).getText().toString();
				intent.putExtra("store", store.get(storeSelected));
				intent.putExtra("fromLabs", true);
				startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});
		setupSearchView();
		return  layout;


	}


	
	@Override
	public boolean onQueryTextChange(String newText) {
		try {
			// storesAdapter is null until the first response is handled; the resulting exception
			// is caught and printed.
			storesAdapter.getFilter().filter(newText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		// An empty submitted query removes the list's text filter instead of filtering with "".
		if (TextUtils.isEmpty(query)) {
            labsList.clearTextFilter();
        } else {
        	try {
        		storesAdapter.getFilter().filter(query);
				// Clearing focus after a non-empty submit hides the keyboard.
				searchview.clearFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Fetching on every resume refreshes the list after returning from the add, search or
		// details screens.
		getMyLabs();
		searchview.clearFocus();
	}
	
	
	
}
