/*
 * Lets a user list pharmacies near a saved location and attach chosen ones to a profile. On start,
 * getDefaultPharmacyDetails requests page 0 of the nearby listing. Each listing response goes
 * through updateStores, which builds MedicalStore entries and a StoresAdapter and attaches a
 * scroll listener; that listener fetches later pages using the approvedPageNumber and
 * approvedPageStatus cursor from the latest response. Submitting a query runs getStoresByCity, and
 * clearing the query reloads the default listing, all under one shared callback key. The add text
 * posts the ids held in StoresAdapter.checkedIds.
 */
package com.zalvovel.patient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.StoresAdapter;
import com.zalvovel.app_rating.RatingActivity;
import com.zalvovel.qural.AddNewPharmacies;
import com.zalvovel.qural.MedicalStore;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.vo.VO.getPostResponse;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// USER CAN ADD SELECTED STORES TO HIS PROFILE
public class PatientAddStoresActivity extends BaseActivity implements OnQueryTextListener {

	private ListView storeList;
	private TextView countTV, textAdd;
	/**
	 * Profile whose listing is requested: the "id" extra when present, otherwise the signed-in
	 * user from the local database. It is sent as "id" in every listing request.
	 */
	String userId;
	/**
	 * Rows loaded in the default listing, capped at the server total and shown as "N of total" in
	 * countTV.
	 */
	private int loadedRecordsCount;
	/**
	 * Rows loaded for a submitted search. The scroll listener compares it with VO.totalCount to
	 * decide whether another page may be requested.
	 */
	private int loadedSearchResults;
	/**
	 * Parallel collections rebuilt by updateStores and appended to by page loads. The i-th id
	 * string keys the i-th MedicalStore in store, and storeNameList holds the names in the same
	 * order.
	 */
	private ArrayList<String> storeNameList, idsArray;
	private HashMap<String, MedicalStore> store;
	private MedicalStore stores;
	/**
	 * Returned by onCreateOptionsMenu. It is true only after a list has been built and false after
	 * a failed build.
	 */
	private boolean showOptionsMenu;
	/**
	 * Set true on every query change and false after a non-empty submit. It chooses whether a page
	 * request sends the stored queryString or an empty searchValue.
	 */
	public boolean isDefault = false;
	private SearchView searchview;
	/**
	 * True while results come from a submitted query. It selects which counter a page load
	 * advances.
	 */
	private boolean isSearched = false;
	public String queryString;
	private Editor edit;
	private SharedPreferences prefs;
	private StoresAdapter storesAdapter;
	/**
	 * Paging cursor copied from each listing response and echoed in the next page request. Each
	 * first request (default, reload or search) sends 0 and "YES" instead.
	 */
	private int approvedPageNumber;
	private String approvedPageStatus;
	private RelativeLayout initial_loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addstores);

		Appsee.start(VO.APSEE_KEY);
		// Extras may exist without an "id" string, so both checks are needed before falling back
		// to the current app user.
		if (getIntent().getExtras()!= null && getIntent().getExtras().getString("id") != null) {
			userId = getIntent().getExtras().getString("id");
		}else{
			userId = Util._db.getAppUser().QuralUserID;
		}

		countTV = (TextView) findViewById(R.id.headerCuntTV);
		storeList = (ListView) findViewById(R.id.patients_list_ID);
		storeList.setSelector(R.drawable.list_selector);
		storeList.setTextFilterEnabled(true);

		searchview = (SearchView) findViewById(R.id.searchView1);
		// Expanded but unfocused, so the keyboard does not open as the screen appears.
		searchview.setIconified(false);
		searchview.setFocusable(false);
		searchview.clearFocus();

		initial_loader = (RelativeLayout) findViewById(R.id.initial_loader);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_addstore);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);

		storeNameList = new ArrayList<String>();
		idsArray = new ArrayList<String>();

		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.icn_left);

		textAdd = (TextView) findViewById(R.id.text_add);

		// Toolbar back and the back key both finish with the reverse slide animation.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
			}
		});

		TextView toolbartextView = (TextView) toolbar.findViewById(R.id.toolbarTextView);
		toolbartextView.setText(getResources().getString(R.string.healthline_search_pharmacy));

		setupSearchView();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();

		textAdd.setVisibility(View.VISIBLE);

		// The tap hint on the add text is shown to patients only while ADD_PHARMACY is unset. The
		// flag is committed before the hint appears, so the hint is not shown again even if it is
		// left undismissed.
		if( Util._db.getAppUser().RoleCode.equalsIgnoreCase("Patient")) {
			boolean is_shown = prefs.getBoolean("ADD_PHARMACY", false);

			if (!is_shown) {
				prefs.edit().putBoolean("ADD_PHARMACY", true).commit();

				Util.showTapTarget(PatientAddStoresActivity.this, textAdd, getString(R.string.add_pref_phar_text), "");

			}
		}

		textAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection is read from the static StoresAdapter.checkedIds, which the adapter
				// fills. With nothing selected, only a warning dialog appears and nothing is
				// posted.
				if (StoresAdapter.checkedIds.size() > 0) {
					Appsee.addEvent("Patient assigned to pharmacy");
					initial_loader.setVisibility(View.VISIBLE);
					try {
						// The reply handler is put under the assignstores_patient key, the same
						// key passed to the request below, which ties this handler to the
						// assignment reply.
						VO.getPostJsonmap.put(getString(R.string.assignstores_patient), new getPostResponse() {
							@Override
							public void getPostJsonObject(JSONObject jsonobj) {
								try {
									initial_loader.setVisibility(View.GONE);
									final String msg = jsonobj.getString("message");
									// Shows the server's message in a dialog that cannot be
									// cancelled, so it closes only through its button, whose
									// handler decides where to go next.
									SweetAlertDialog info = new SweetAlertDialog(PatientAddStoresActivity.this, SweetAlertDialog.SUCCESS_TYPE);
									info.setTitleText(msg);
									info.setConfirmText("OK");
									info.setCancelable(false);
									info.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(SweetAlertDialog sDialog) {
											sDialog.cancel();

											// Any extras mean another screen launched this one, so
											// that screen gets RESULT_OK. Otherwise the rating
											// screen opens only when both rating preferences are
											// true. Either way the activity then finishes.
											if (getIntent().getExtras() != null) {
												Intent intent = new Intent();
												setResult(RESULT_OK, intent);
											} else {
												//patient rating setup
												if (prefs.getBoolean("PATIENT_RATING_ADD_STORE", false)
														&& prefs.getBoolean("SHOW_RATING", false)) {

													Intent intent = new Intent(PatientAddStoresActivity.this, RatingActivity.class);
													intent.putExtra("ratingModule", "patient_rating_add_store");
													startActivity(intent);
												}
											}
											finish();
										}
									});
									info.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						JSONObject obj = new JSONObject();
						// The assignment uses the signed-in user's id from the local database, not
						// the userId field. Integer.parseInt throws on a non-numeric id, and the
						// catch below then hides the loader.
						obj.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
						// The checked-id collection becomes the storeUserIdListString JSON array.
						obj.put("storeUserIdListString", new JSONArray(StoresAdapter.checkedIds));
						new HttpPostConnection().getPostResponse_WithAsyn(PatientAddStoresActivity.this, URLS.PATIENT_ASSIG_STORES,
								obj, getString(R.string.assignstores_patient));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						initial_loader.setVisibility(View.GONE);
					}
				} else {
					SweetAlertDialog dialog = new SweetAlertDialog(PatientAddStoresActivity.this, SweetAlertDialog.WARNING_TYPE);
					dialog.setTitleText("Choose pharmacies to assign")
							.setConfirmText(getString(R.string.ok))
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.cancel();
								}
							}).show();
				}
			}
		});

		// The first page is requested last, after every view its handler touches has been bound.
		getDefaultPharmacyDetails();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu shows only once updateStores has set the flag; invalidateOptionsMenu makes the
		// framework call this again.
		return showOptionsMenu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
		super.onBackPressed();
	}

	private void setupSearchView()
	{
		searchview.clearFocus();
		searchview.setQuery("", false);
		// The listener is attached after the query is cleared, so this clearing cannot reach
		// onQueryTextChange.
		searchview.setOnQueryTextListener(this);
		searchview.setSubmitButtonEnabled(true);

		try{
			// The hint is made grey with an HTML font tag. The inner query TextView is looked up
			// by the framework id search_src_text to make typed text white; if the lookup fails,
			// the exception is caught and the default colour stays.
			searchview.setQueryHint(Html.fromHtml("<" + "font color = " + "#7F7F7F" + ">" + "Search by pharmacy name" + " </" + "font>"));

			int id = searchview.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView searchText = (TextView) searchview.findViewById(id);

			searchText.setTextColor(Color.WHITE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// Any edit marks the listing as default, so paging after typing without submitting sends
		// no search value.
		isDefault = true;

		// Only an emptied field reloads; non-empty text waits for submit. The reload repeats the
		// page-0 request of getDefaultPharmacyDetails, but without the loader or the later country
		// override.
		if (newText.length() <= 0) {
			isSearched = false;
			try {
				VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new getPostResponse() {
					@Override
					public void getPostJsonObject(JSONObject jsonobj) {
						try {
							String result = jsonobj.getString("result");
							VO.totalCount = Integer.parseInt(jsonobj.getString("totalCount"));

							try{
								// One-time suggestion when few pharmacies are found. With
								// totalCount 2 and USER_SUGGEST_PHARMA_DETAILS unset, the flag is
								// saved and the popup shows, and later responses skip it. Failures
								// here are swallowed so the list still updates.
								if(VO.totalCount <= 3 && !prefs.getBoolean("USER_SUGGEST_PHARMA_DETAILS", false)){

									prefs.edit().putBoolean("USER_SUGGEST_PHARMA_DETAILS", true).commit();

									// A username made only of digits, or empty, gets a greeting
									// without the display name.
									if(VO.USERNAME.matches("^[0-9]*$"))
									{
										showNatashaPopup("Hello ", getString(R.string.suggest_pharma_text), "add_store", "finish_skip", Util._db.getAppUser().QuralUserID);
									}
									else
									{
										showNatashaPopup("Hello " + VO.DISPLAY_NAME, getString(R.string.suggest_pharma_text), "add_store", "finish_skip", Util._db.getAppUser().QuralUserID);
									}
								}}
							catch (Exception e)
							{
							}
							countTV.setVisibility(View.VISIBLE);
							JSONArray jArry = new JSONArray(result);
							// The counter restarts at the size of this first page; for example, 20
							// rows with totalCount 57 shows "20 of 57".
							loadedRecordsCount = jArry.length();
							countTV.setText(loadedRecordsCount + " of " + VO.totalCount);
							approvedPageNumber = jsonobj.getInt("approvedPageNumber");
							approvedPageStatus = jsonobj.getString("approvedPageStatus");
							updateStores(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
				JSONObject obj = new JSONObject();
				JSONObject latlngobj = new JSONObject();
				latlngobj.put("latitude", GlobalPreferences.getDefaults(VO.Latitude+"", PatientAddStoresActivity.this));
				latlngobj.put("longitude", GlobalPreferences.getDefaults(VO.Longitude+"", PatientAddStoresActivity.this));
				obj.put("userAddressId", latlngobj);
				obj.put("id", userId);
				obj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, PatientAddStoresActivity.this));
				obj.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
				obj.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, PatientAddStoresActivity.this));
				obj.put("doctorNew", "default");
				obj.put("approvedPageStatus", "YES");
				obj.put("approvedPageNumber", 0);
				obj.put("searchParameterStatus", "NO");	
				new HttpPostConnection().getPostResponse_WithAsyn(PatientAddStoresActivity.this, URLS.PHARMACY_PAGINATION,
						obj, getString(R.string.getallstores_by_city));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		try {
			// An empty submit only clears queryString. A non-empty one switches to search mode
			// before the request, so later page loads advance the search counter and send this
			// query.
			if (!TextUtils.isEmpty(query)) {
				isDefault = false;
				isSearched = true;
				queryString = query;
				getStoresByCity(queryString);
			} else {
				queryString = "";
			}
			searchview.clearFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void getDefaultPharmacyDetails() {

		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when nothing has focus. The resulting exception is
			// caught here, so the request below still goes out.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			initial_loader.setVisibility(View.VISIBLE);
			VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new getPostResponse() {
				@Override
				public void getPostJsonObject(JSONObject jsonobj) {

					try {
						isDefault = true;
						// A response carrying "result" fills the list. Without it the loader is
						// hidden and the pharmacy suggestion popup is shown instead.
						if (jsonobj.has("result") && jsonobj.getString("result") != null) {
							String result = jsonobj.getString("result");
							countTV.setVisibility(View.VISIBLE);
							JSONArray jArry = new JSONArray(result);
							loadedRecordsCount = jArry.length();
							VO.totalCount = Integer.parseInt(jsonobj.getString("totalCount"));
							countTV.setText(loadedRecordsCount + " of " + VO.totalCount);
							approvedPageNumber = jsonobj.getInt("approvedPageNumber");
							approvedPageStatus = jsonobj.getString("approvedPageStatus");

							initial_loader.setVisibility(View.GONE);
							updateStores(result);
						}
						else
						{
							initial_loader.setVisibility(View.GONE);
							//SHOWING NATASHA POP UP
							if(VO.USERNAME.matches("^[0-9]*$")) {
								showNatashaPopup("Hello  ", getString(R.string.suggest_pharma_text), "add_store", "finish_skip", Util._db.getAppUser().QuralUserID);
							}
							else {
								showNatashaPopup("Hello " + VO.DISPLAY_NAME, getString(R.string.suggest_pharma_text), "add_store", "finish_skip", Util._db.getAppUser().QuralUserID);
							}
						}
					} catch (Exception e) {
						initial_loader.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
			});
			JSONObject obj = new JSONObject();
			JSONObject latlngobj = new JSONObject();
			latlngobj.put("latitude", GlobalPreferences.getDefaults(VO.Latitude+"", PatientAddStoresActivity.this));
			latlngobj.put("longitude", GlobalPreferences.getDefaults(VO.Longitude+"", PatientAddStoresActivity.this));
			obj.put("userAddressId", latlngobj);
			obj.put("id", userId);
			obj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, PatientAddStoresActivity.this));
			obj.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
			obj.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, PatientAddStoresActivity.this));
			obj.put("doctorNew", "default");
			// This second put replaces the address-based country, so this request sends
			// VO.userCountry.
			obj.put("country", VO.userCountry);
			obj.put("approvedPageStatus", "YES");
			obj.put("approvedPageNumber", 0);
			obj.put("searchParameterStatus", "NO");
			new HttpPostConnection().getPostResponse_WithAsyn(PatientAddStoresActivity.this, URLS.PHARMACY_PAGINATION,
					obj, getString(R.string.getallstores_by_city));
		} catch (Exception e) {
			initial_loader.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the list from a JSON array string. It replaces the id, name and store collections,
	 * refills them row by row, creates a new StoresAdapter and attaches the scroll pager. An empty
	 * array makes getJSONObject(0) throw, which lands in the catch: search is hidden, a toast
	 * shows and the menu is withdrawn.
	 */
	private void updateStores(String result) {
		try {

			JSONArray jArry = new JSONArray(result);
			store = new HashMap<String, MedicalStore>();
			final String[] storeNames = new String[result.length()];
			storeNameList = new ArrayList<String>();
			idsArray = new ArrayList<String>();

			// A first row whose userId is the string "null" means no pharmacy is attached to this
			// profile. The dialog offers to open AddNewPharmacies, and its Cancel button clears
			// the search box.
			if (jArry.getJSONObject(0).getString("userId").equals("null")) {

				SweetAlertDialog info = new SweetAlertDialog(PatientAddStoresActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
				info.setTitleText("You have not attached any pharmacy to your profile yet. Search for a pharmacy first. If you do not find any, you can add one.");
				info.setCustomImage(R.drawable.qural_preloader);
				info.setCancelText("Cancel");
				info.setConfirmText(" Add ");
				info.showCancelButton(true);
				info.setConfirmClickListener(new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						Intent intent = new Intent(PatientAddStoresActivity.this, AddNewPharmacies.class);
						startActivity(intent);
						finish();
					}
				});

				info.setCancelClickListener(new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_patients_chart));
						searchview.setQuery("", false);
					}
				});
				info.show();
				
			} else {
				for (int i = 0; i < jArry.length(); i++) {

					// Optional fields fall back to defaults: role "Qural", no delivery, "N/A" for
					// mobile, address, city and locality, and empty offers. The userId, status and
					// medicalStorName fields are read without a has check, so a row lacking one
					// throws and the whole build goes to the catch.
					String rolecode = "Qural";
					if (jArry.getJSONObject(i).has("roleOrNew")) {
						rolecode = jArry.getJSONObject(i).getString("roleOrNew");
					}
					boolean status = jArry.getJSONObject(i).getBoolean("status");
					String statusval = "";
					// A true status adds the "Qural member" label; a false one leaves it empty.
					if (status) {
						statusval = "Qural member";
					}
					
					boolean hasDelivery = false;
					if(jArry.getJSONObject(i).has("pharmacyHomeDelivery"))
					{
						hasDelivery = jArry.getJSONObject(i).getBoolean("pharmacyHomeDelivery");
					}
					String mobile = "N/A";
					if(jArry.getJSONObject(i).has("mobileNumber"))
					{
						mobile = jArry.getJSONObject(i).getString("mobileNumber");
					}
					String address = "N/A";
					if(jArry.getJSONObject(i).has("address"))
					{
						address = jArry.getJSONObject(i).getString("address");
					}
					String city = "N/A";
					if(jArry.getJSONObject(i).has("city"))
					{
						city = jArry.getJSONObject(i).getString("city");
					}
					String locality = "N/A";
					if(jArry.getJSONObject(i).has("locality"))
					{
						locality = jArry.getJSONObject(i).getString("locality");
					}
					
					String img = "";
					if (jArry.getJSONObject(i).getString("profilePicString") != null) {
						img = jArry.getJSONObject(i).getString("profilePicString");
					}

					// Get Offers count
					String offersCount = "";
					if (jArry.getJSONObject(i).has("offersCount") && jArry.getJSONObject(i).getString("offersCount") != null) {
						offersCount = jArry.getJSONObject(i).getString("offersCount");
					}

					// The store name and role code are each passed twice, filling two MedicalStore
					// parameters apiece.
					stores = new MedicalStore(jArry.getJSONObject(i).getInt("userId"),
							jArry.getJSONObject(i).getString("medicalStorName"), rolecode,
							mobile, address, city, locality, 
							jArry.getJSONObject(i).getString("medicalStorName"), rolecode, statusval,hasDelivery, img, offersCount);

					storeNames[i] = jArry.getJSONObject(i).getString("medicalStorName");

					storeNameList.add(jArry.getJSONObject(i).getString("medicalStorName"));
					// Ids become strings so idsArray and the store map share one key per row.
					String id = jArry.getJSONObject(i).getInt("userId") + "";
					idsArray.add(id);
					store.put(id, stores);
				}

				storesAdapter = new StoresAdapter(PatientAddStoresActivity.this, idsArray, storeNames, store, 1, storeNameList);
				storeList.setAdapter(storesAdapter);
				storeList.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

						// Paging runs while loadedSearchResults differs from VO.totalCount. A page
						// is requested only when scrolling stops with the last row visible: with
						// 20 rows and no headers or footers, last visible position 19 gives 19 >=
						// 20 - 1.
						if (loadedSearchResults != VO.totalCount) {

							if (scrollState == SCROLL_STATE_IDLE) {

								if ((storeList.getLastVisiblePosition() - storeList.getHeaderViewsCount()
										- storeList.getFooterViewsCount()) >= (storeList.getCount() - 1)) {
									try {
										initial_loader.setVisibility(View.VISIBLE);
										// Registered under the same listing key as the first load;
										// the request below asks for the next page using the
										// stored cursor.
										VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new getPostResponse() {

											@Override
											public void getPostJsonObject(JSONObject jsonobj) {
												try {
													initial_loader.setVisibility(View.GONE);
													// Only status 1000 updates the list; any other
													// status just leaves the loader hidden.
													if (jsonobj.getInt("statusCode") == 1000) {
														String result = jsonobj.getString("result");
														JSONArray jArry = new JSONArray(result);
														final String[] storeNames = new String[result.length()];
														VO.totalCount = Integer.parseInt(jsonobj.getString("totalCount"));
														int maxCount = jsonobj.getInt("totalCount");
														approvedPageNumber = jsonobj.getInt("approvedPageNumber");
														approvedPageStatus = jsonobj.getString("approvedPageStatus");
														// Advances the counter for the current mode and caps
														// it at totalCount. For example, 40 loaded plus a
														// 20-row page with a total of 52 shows "52 of 52".
														if (isSearched) {
															loadedSearchResults = loadedSearchResults + jArry.length();
															if (loadedSearchResults > maxCount) {
																loadedSearchResults = maxCount;
															}
															countTV.setText(loadedSearchResults + " of " + VO.totalCount);
														} else {
															loadedRecordsCount = loadedRecordsCount + jArry.length();

															if (loadedRecordsCount > maxCount) {
																loadedRecordsCount = maxCount;
															}
															countTV.setText(loadedRecordsCount + " of " + VO.totalCount);

														}

														// Same field defaults as the first page, except
														// locality falls back to an empty string here.
														for (int i = 0; i < jArry.length(); i++) {

															String rolecode = "Qural";
															if (jArry.getJSONObject(i).has("roleOrNew")) {
																rolecode = jArry.getJSONObject(i).getString("roleOrNew");
															}
															boolean status = jArry.getJSONObject(i).getBoolean("status");
															String statusval = "";
															if (status) {
																statusval = "Qural member";
															}
															
															boolean hasDelivery = false;
															if(jArry.getJSONObject(i).has("pharmacyHomeDelivery"))
															{
																hasDelivery = jArry.getJSONObject(i).getBoolean("pharmacyHomeDelivery");
															}
															String mobile = "N/A";
															if(jArry.getJSONObject(i).has("mobileNumber"))
															{
																mobile = jArry.getJSONObject(i).getString("mobileNumber");
															}
															String address = "N/A";
															if(jArry.getJSONObject(i).has("address"))
															{
																address = jArry.getJSONObject(i).getString("address");
															}
															
															String image = "";
															if (jArry.getJSONObject(i).getString("profilePicString") != null) {
																image = jArry.getJSONObject(i).getString("profilePicString");
															}

															String city = "N/A";
															if(jArry.getJSONObject(i).has("city"))
															{
																city = jArry.getJSONObject(i).getString("city");
															}

															String locality = "";
															if(jArry.getJSONObject(i).has("locality"))
															{
																locality = jArry.getJSONObject(i).getString("locality");
															}

															// Get Offers count
															String offersCount = "";
															if (jArry.getJSONObject(i).has("offersCount") && jArry.getJSONObject(i).getString("offersCount") != null) {
																offersCount = jArry.getJSONObject(i).getString("offersCount");
															}

															stores = new MedicalStore(jArry.getJSONObject(i).getInt("userId"),
																	jArry.getJSONObject(i).getString("medicalStorName"),
																	rolecode, mobile, address,
																	city, locality,  jArry.getJSONObject(i).getString("medicalStorName"), 
																	rolecode, statusval,hasDelivery, image, offersCount);

															storeNames[i] = jArry.getJSONObject(i).getString("medicalStorName");

															storeNameList.add(jArry.getJSONObject(i).getString("medicalStorName"));
															String id = jArry.getJSONObject(i).getInt("userId") + "";
															idsArray.add(id);
															store.put(id, stores);
														}

														// New rows were appended to idsArray, storeNameList
														// and store, the collections handed to the adapter,
														// so a change notice refreshes the visible list.
														storesAdapter.notifyDataSetChanged();

													}
												} catch (Exception e) {
													e.printStackTrace();
													initial_loader.setVisibility(View.GONE);
												}
											}
										});
										JSONObject obj = new JSONObject();
										obj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, PatientAddStoresActivity.this));
										// isDefault picks the request mode. Default sends an empty
										// searchValue; otherwise the queryString from the last
										// submit is sent.
										if (isDefault) {
											obj.put("searchParameterStatus", "NO");
											obj.put("searchValue", "");
										} else {
											obj.put("searchParameterStatus", "YES");
											obj.put("searchValue", queryString);
										}
										JSONObject latlngobj = new JSONObject();
										obj.put("id", userId);
										latlngobj.put("latitude", GlobalPreferences.getDefaults(VO.Latitude+"", PatientAddStoresActivity.this));
										latlngobj.put("longitude", GlobalPreferences.getDefaults(VO.Longitude+"", PatientAddStoresActivity.this));
										obj.put("userAddressId", latlngobj);
										obj.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, PatientAddStoresActivity.this));
										obj.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
										// Echoes the cursor and total from the latest response
										// into the next page request.
										obj.put("approvedPageStatus", approvedPageStatus);
										obj.put("totalCount", VO.totalCount);
										obj.put("approvedPageNumber", approvedPageNumber);
										new HttpPostConnection().getPostResponse_WithAsyn(PatientAddStoresActivity.this,
												URLS.PHARMACY_PAGINATION, obj, getString(R.string.getallstores_by_city));
									} catch (Exception e) {
										e.printStackTrace();
										initial_loader.setVisibility(View.GONE);
									}
								}
							}
						}
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}

				});
				storeList.setTextFilterEnabled(true);
				searchview.setVisibility(View.VISIBLE);
				// A built list turns the menu flag on, and invalidateOptionsMenu re-runs
				// onCreateOptionsMenu to apply it.
				showOptionsMenu = true;
				invalidateOptionsMenu();
			
			}
		}

		catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the list, including an empty array, hides the search view
			// and the menu.
			searchview.setVisibility(View.GONE);
			Toast.makeText(this, "Something went wrong..", Toast.LENGTH_SHORT).show();
			showOptionsMenu = false;
			invalidateOptionsMenu();
		}
	}


	/**
	 * Requests page 0 of a name search for searchVal. Status 1000 sets the counter and rebuilds
	 * the list through updateStores; any other status offers to add a new pharmacy instead.
	 */
	private void getStoresByCity(final String searchVal) {
		try {
			initial_loader.setVisibility(View.VISIBLE);
			VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new getPostResponse() {
				@Override
				public void getPostJsonObject(JSONObject jsonobj) {

					try {
						int statusCode = jsonobj.getInt("statusCode");
						initial_loader.setVisibility(View.GONE);
						if (statusCode == 1000) {
							String result = jsonobj.getString("result");
							VO.totalCount = Integer.parseInt(jsonobj.getString("totalCount"));
							JSONArray jArry = new JSONArray(jsonobj.getString("result"));

							// The only caller, onQueryTextSubmit, sets isSearched first, so the
							// search counter restarts at this page's size; for example, 15 rows of
							// 15 shows "15 of 15".
							if (isSearched) {
								loadedSearchResults = jArry.length();
								countTV.setText(loadedSearchResults + " of " + VO.totalCount);

							} else {
								loadedRecordsCount = loadedRecordsCount + jArry.length();
								countTV.setText(loadedRecordsCount + " of " + VO.totalCount);

							}
							approvedPageNumber = jsonobj.getInt("approvedPageNumber");
							approvedPageStatus = jsonobj.getString("approvedPageStatus");
							updateStores(result);
						} else {
							final SweetAlertDialog info = new SweetAlertDialog(PatientAddStoresActivity.this, SweetAlertDialog.WARNING_TYPE);
							info.setTitleText("Your search did not yield any results. You can add a new pharmacy or search for another.");
							info.setCancelText("Cancel");
							info.setConfirmText(" Add ");
							info.showCancelButton(true);
							info.setConfirmClickListener(new OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									info.dismiss();
									Intent intent = new Intent(PatientAddStoresActivity.this, AddNewPharmacies.class);
									// Unlike the empty-profile dialog in updateStores, this path
									// passes "from" = "p" to AddNewPharmacies before finishing.
									intent.putExtra("from", "p");
									startActivity(intent);
									finish();
								}
							});

							info.setCancelClickListener(new OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sDialog) {
									info.dismiss();
									// Cancel dismisses the dialog and empties the search box.
									searchview.setQuery("", false);
								}
							});
							info.show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						initial_loader.setVisibility(View.GONE);
					}
				}

			});
			JSONObject obj = new JSONObject();
			JSONObject latlngobj = new JSONObject();
			latlngobj.put("latitude", GlobalPreferences.getDefaults(VO.Latitude+"", PatientAddStoresActivity.this));
			latlngobj.put("longitude", GlobalPreferences.getDefaults(VO.Longitude+"", PatientAddStoresActivity.this));
			obj.put("userAddressId", latlngobj);
			obj.put("id", userId);
			obj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, PatientAddStoresActivity.this));
			obj.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
			obj.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, PatientAddStoresActivity.this));
			// Search requests start at page 0 with a "YES" cursor, like the default load, but send
			// searchParameterStatus "YES" and the query text.
			obj.put("searchParameterStatus", "YES");
			obj.put("approvedPageStatus", "YES");
			obj.put("approvedPageNumber", 0);
			obj.put("searchValue", searchVal);
			new HttpPostConnection().getPostResponse_WithAsyn(PatientAddStoresActivity.this, URLS.PHARMACY_PAGINATION, obj,
					getString(R.string.getallstores_by_city));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showSettingsAlert() {

		// Asks the user to turn on location. Settings opens the system location source screen, and
		// Cancel just closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(PatientAddStoresActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alertDialog.setTitle("SETTINGS");
		alertDialog.setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});

		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Handles geocoder results: what 1 carries an address string under "address" in the message
	 * data, which is only logged, and any other code carries none.
	 */
	public class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String locationAddress;
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				break;
			default:
				locationAddress = null;
			}
			if (locationAddress != null) {
				Log.i(TAG, "locationAddress = " + locationAddress);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each return to the foreground removes focus and empties the search box.
		searchview.clearFocus();
		searchview.setQuery("", false);
	}

	/**
	 * Log tag used by GeocoderHandler. As an instance field, it is set when the activity object is
	 * constructed.
	 */
	private String TAG = PatientAddStoresActivity.class.getSimpleName();

}
