/*
 * Lists diagnostic labs near the location held in GlobalPreferences, lets the user search them by
 * name, pages in more rows as the list is scrolled to its end, and posts the labs checked in
 * StoresAdapter to be assigned to a user. onCreate resolves the target user into idBundle, wires
 * the toolbar, the add button and the search box, then calls getDefaultLabDetails for the first
 * page. Each request first puts a callback into VO.getPostJsonmap under the same string key it
 * then passes to HttpPostConnection.getPostResponse_WithAsyn. Listing, search and paging all share
 * the getallstores_by_city key. Every response handler funnels its result array into updateStores
 * and updates the shared paging state: completeCount, the approvedPage cursor, VO.totalCount and
 * isDefault.
 */
package com.zalvovel.patient;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.StoresAdapter;
import com.zalvovel.patient.pharmacyOrdering.utils.Utils;
import com.zalvovel.qural.AddNewPharmacies;
import com.zalvovel.qural.MedicalStore;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientAddLabs extends BaseActivity {
	RelativeLayout initial_loader;
	private ImageView textClear;
	/**
	 * Maps each listed lab's id, as a string, to its MedicalStore row. updateStores rebuilds it,
	 * each later page adds to it, and it is handed to the StoresAdapter.
	 */
	private HashMap<String, MedicalStore> labsById;
	private StoresAdapter storesAdapter;
	private EditText editSearch;
	private TextView textAddLab;
	private ListView storeList;
	public String queryString;
	/**
	 * Number of rows in the most recent first page. Together with VO.totalCount it forms the "x of
	 * y" header text.
	 */
	private int loadedRecords;
	private TextView countTV;
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;
	private MedicalStore lab;
	/**
	 * Kept in step with idsArray: each listed lab adds its name here and its id there at the same
	 * point in the loop.
	 */
	private ArrayList<String> labNames;
	private ArrayList<String> idsArray;
	/**
	 * Stays false until updateStores has listed labs; onCreateOptionsMenu returns it.
	 */
	private boolean showOptionsMenu;
	/**
	 * The user whose labs are listed and assigned. It comes from the "id" extra when present,
	 * otherwise from the app user's QuralUserID, and is sent as "id" in every listing request.
	 */
	private String idBundle;
	/**
	 * True while the list holds unfiltered results. It is set by any edit, by the default load and
	 * by the dialog reload, and cleared by a submitted search. Page requests read it to choose
	 * between searchParameterStatus NO with an empty searchValue and YES with queryString.
	 */
	public boolean isDefault = false;
	/**
	 * Size of the most recently appended scroll page. It is added into completeCount.
	 */
	private int currentLoadedCount;
	/**
	 * Paging cursor copied from each response and sent back with the next scroll request.
	 * First-page requests always send 0 and "YES" instead.
	 */
	private int approvedPageNumber;
	private String approvedPageStatus;
	/**
	 * Running total of loaded rows, capped at VO.totalCount. While it differs from VO.totalCount,
	 * reaching the list's end requests another page.
	 */
	private int completeCount;
	private boolean isSearched = false;
	/**
	 * Trimmed current text of the search box, refreshed on every change; searchWord copies it when
	 * a search is submitted.
	 */
	private String searchText = "";
	private String searchWord = "";

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_add_labs);

		Appsee.start(VO.APSEE_KEY);

		// Falls back to the signed-in user when no "id" extra is given, so the screen can also
		// manage the user's own labs.
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("id") != null) {
			idBundle = getIntent().getExtras().getString("id");
		} else {
			idBundle = Util._db.getAppUser().QuralUserID;
		}

		countTV = findViewById(R.id.headerCuntTV);
		storeList = findViewById(R.id.patients_list_ID);
		storeList.setSelector(R.drawable.list_selector);
		initial_loader = findViewById(R.id.initial_loader);
		storeList.setTextFilterEnabled(true);

		//Set the custom toolbar
		Toolbar myToolbar = findViewById(R.id.toolbar_addstore);
		setSupportActionBar(myToolbar);

		//Set title color
		myToolbar.setTitleTextColor(Color.WHITE);

		labNames = new ArrayList<>();
		textAddLab = findViewById(R.id.text_add);
		idsArray = new ArrayList<>();

		if (myToolbar != null) {
			setSupportActionBar(myToolbar);
			if (myToolbar != null) {
				myToolbar.setNavigationIcon(R.drawable.icn_left);
			}

		}
		myToolbar.setNavigationOnClickListener(v -> {
			finish();
			overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);

		});

		TextView mTitle = myToolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(getResources().getString(R
				.string.search_labs));

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();

		textAddLab.setVisibility(View.VISIBLE);
		// The tap hint appears once per install for patients. The flag is stored before the hint
		// is shown.
		if(Util._db.getAppUser().RoleCode.equalsIgnoreCase("Patient") && !prefs.getBoolean("ADD_LAB_ORDER", false)) {
			prefs.edit().putBoolean("ADD_LAB_ORDER",true).apply();
			Util.showTapTarget(this, textAddLab, getString(R.string.add_pref_lab_text), "");
		}

		textAddLab.setOnClickListener(view -> {
			// StoresAdapter.checkedIds is a static selection on the adapter class. An empty
			// selection shows a prompt instead of sending a request.
			if (StoresAdapter.checkedIds.size() > 0) {
				try {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					Util.hide_keyboard_from(PatientAddLabs.this, countTV);
					try {
						// Registered before the post so the response finds it under the
						// assignstores_patient key. It hides the loader and passes the server's
						// "message" to showAlert.
						VO.getPostJsonmap.put(getString(R.string.assignstores_patient), new VO.getPostResponse() {
							public void getPostJsonObject(JSONObject response) {

								try {
									initial_loader.setVisibility(View.GONE);
									String msg = response.getString("message");
									if (msg != null) {
										showAlert(false, "patient_add_labs", msg);
									}

								} catch (Exception exception) {
									exception.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						initial_loader.setVisibility(View.GONE);
					}

					JSONObject Req_Json = new JSONObject();
					JSONObject userId = new JSONObject();
					// The labs are assigned to idBundle, the user whose labs are listed. A
					// non-numeric id throws here, the outer catch logs it, and nothing is sent.
					userId.put("id", Integer.parseInt(idBundle));
					Req_Json.put("userId", userId);
					// The checked ids go out unchanged as one JSON array.
					Req_Json.put("labUserIdListString", new JSONArray(StoresAdapter.checkedIds));

					new HttpPostConnection().getPostResponse_WithAsyn(PatientAddLabs.this, URLS.PATIENT_ASSIGN_LAB, Req_Json, getString(R.string.assignstores_patient));
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				showAlert(true, "", getString(R.string.choose_labs_to_assaign));
			}
		});
		// VO.totalCount is static, so it is reset before the first load; the scroll listener
		// compares completeCount against it.
		VO.totalCount = 0;
		// The search box is wired before the first request, so typing during the load is already
		// handled.
		setSearchLayout();
		getDefaultLabDetails();
	}

	/**
	 * Reloads the unfiltered first page after the search box is emptied. It sends the same request
	 * as getDefaultLabDetails, but shows no loader, checks no status and shows no suggestion
	 * popup.
	 */
	private void getLabs() {

		try {
			VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new VO.getPostResponse() {
				public void getPostJsonObject(JSONObject result) {

					try {
						String jsonMsg = result.getString("result");
						// totalCount arrives as a string. A non-numeric value throws here, the
						// catch logs it, and the list is left as it was.
						VO.totalCount = Integer.parseInt(result.getString("totalCount"));
						countTV.setVisibility(View.VISIBLE);
						JSONArray jsonArray = new JSONArray(jsonMsg);
						// Both counters restart at this page's size. For example, a 10-row page
						// with totalCount 42 shows "10 of 42".
						completeCount = loadedRecords = jsonArray.length();
						countTV.setText(loadedRecords + " of " + VO.totalCount);
						approvedPageNumber = result.getInt("approvedPageNumber");
						approvedPageStatus = result.getString("approvedPageStatus");
						if (!(jsonMsg.isEmpty() && jsonMsg.equalsIgnoreCase("") && jsonMsg == null)) {
							updateStores(jsonMsg);
						} else {
							showAlert(true, "", getString(com.hbb20.R.string.no_result_found));
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});

			JSONObject Req_Json = new JSONObject();
			JSONObject userAddressId = new JSONObject();

			userAddressId.put("latitude", GlobalPreferences.getDefaults("" + VO.Latitude, this));
			userAddressId.put("longitude", GlobalPreferences.getDefaults("" + VO.Longitude, this));

			Req_Json.put("userAddressId", userAddressId);
			Req_Json.put("id", idBundle);
			Req_Json.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, this));
			Req_Json.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
			Req_Json.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, this));
			Req_Json.put("doctorNew", "default");
			Req_Json.put("diagnosislabNew", "Lab_New");
			// Page number 0 with status "YES" asks for the list from its beginning; later pages
			// send the cursor from the last response.
			Req_Json.put("approvedPageStatus", "YES");
			Req_Json.put("approvedPageNumber", 0);
			Req_Json.put("searchParameterStatus", "NO");


			new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.PATIENT_LAB_PAGINATION, Req_Json, getString(R.string.getallstores_by_city));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Loads the first page of search results for queryString. Status 1000 means success. Any other
	 * status shows a dialog.
	 */
	private void getStoresByCity(String queryString) {
		try {
			initial_loader.setVisibility(View.VISIBLE);
			VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new VO.getPostResponse() {
				public void getPostJsonObject(JSONObject result) {
					try {
						int status = result.getInt("statusCode");
						initial_loader.setVisibility(View.GONE);
						if (status == 1000) {
							String jsonMsg = result.getString("result");
							VO.totalCount = Integer.parseInt(result.getString("totalCount"));

							JSONArray jsonArray = new JSONArray(result.getString("result"));
							completeCount = loadedRecords = jsonArray.length();
							String currentState = "";
							if (isSearched) {
								currentState = loadedRecords + " of " + VO.totalCount;
							} else {
								currentState = loadedRecords + " of " + VO.totalCount;
							}
							// An empty result leaves the header text as it was rather than
							// printing "0 of 0".
							if (!currentState.equalsIgnoreCase("0 of 0")) {
								countTV.setText(currentState);
							}
							approvedPageNumber = result.getInt("approvedPageNumber");
							approvedPageStatus = result.getString("approvedPageStatus");

							if (!(jsonMsg.isEmpty() && jsonMsg.equalsIgnoreCase("") && jsonMsg == null)) {
								updateStores(jsonMsg);
							} else {
								showAlert(true, "", getString(com.hbb20.R.string.no_result_found));
							}
						} else {
							// showDialog's OK button also reloads the default list.
							showDialog("No results found");
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}

			});

			JSONObject Req_Json = new JSONObject();
			JSONObject userAddressId = new JSONObject();
			userAddressId.put("latitude", GlobalPreferences.getDefaults("" + VO.Latitude, this));
			userAddressId.put("longitude", GlobalPreferences.getDefaults("" + VO.Longitude, this));
			Req_Json.put("userAddressId", userAddressId);

			Req_Json.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, this));
			Req_Json.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
			Req_Json.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, this));

			Req_Json.put("searchValue", this.queryString);
			Req_Json.put("searchParameterStatus", "YES");
			Req_Json.put("approvedPageStatus", "YES");
			Req_Json.put("approvedPageNumber", 0);
			Req_Json.put("diagnosislabNew", "Lab_New");

			// JSONObject.put replaces an existing key, so the parameter's value is what is sent as
			// searchValue.
			Req_Json.put("searchValue", queryString);
			Req_Json.put("id", idBundle);

			new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.PATIENT_LAB_PAGINATION, Req_Json, getString(R.string.getallstores_by_city));
		} catch (Exception exception) {
			exception.printStackTrace();
			initial_loader.setVisibility(View.GONE);
		}
	}

	private void setSearchLayout() {
		editSearch = findViewById(R.id.editSearch);
		textClear = findViewById(R.id.textClear);
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Any edit marks the list as default. A scroll page fetched after typing, but
				// before submitting, is therefore requested unfiltered.
				isDefault = true;
				searchText = "";
				searchText = s.toString().trim();
				textClear.setVisibility(View.VISIBLE);
				// Emptying the box, by typing or through textClear, blanks the header and reloads
				// the default first page via getLabs.
				if (searchText.length() <= 0) {
					textClear.setVisibility(View.GONE);
					countTV.setText("");
					getLabs();
				}
			}


			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		// The keyboard's action key submits the search. Returning true marks the action as
		// handled.
		editSearch.setOnEditorActionListener((v, actionId, event) -> {
			searchWord = searchText;
			try {
				// Empty trimmed text shows a prompt instead of searching.
				if (!TextUtils.isEmpty(searchText)) {
					if (!searchWord.startsWith(" ")) {
						// Clearing isDefault makes later scroll pages carry queryString with
						// searchParameterStatus YES.
						isDefault = false;
						isSearched = true;
						queryString = searchWord;
						searchWord = "";
						getStoresByCity(queryString);
						Log.v("HIT", "Data");
					} else {
						String msg;
						msg = "Enter a valid lab name to search";
						Log.v("CAUTION", "fsdfdsf");
						errorAlert(msg);
					}
				} else {
					String msg;
					msg = "Enter lab name to search";
					errorAlert(msg);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			Utils.hideSoftKeyboard(PatientAddLabs.this);
			return true;

		});

		// Setting the text to empty also fires the watcher, and the watcher performs the reload.
		textClear.setOnClickListener(view -> {
			textClear.setVisibility(View.GONE);
			countTV.setText("");
			editSearch.setText("");
			Utils.hideSoftKeyboard(PatientAddLabs.this);
		});


	}

	/**
	 * Rebuilds the list from a JSON array string and installs the paging scroll listener. An empty
	 * array makes getJSONObject(0) throw, so it, like any parse error, lands in the catch, which
	 * picks a popup. A first element whose id reads "null" shows the no-labs dialog instead.
	 */
	private void updateStores(String jsonMsg) {
		try {
			initial_loader.setVisibility(View.GONE);
			JSONArray jsonArray = new JSONArray(jsonMsg);
			// Lists and map are replaced, not appended, so a new first page drops earlier rows.
			labsById = new HashMap<>();
			String storeNames[] = new String[jsonMsg.length()];
			labNames = new ArrayList<>();
			idsArray = new ArrayList<>();

			if (!jsonArray.getJSONObject(0).getString("id").equals("null")) {
				for (int i = 0; i < jsonArray.length(); i++) {

					// Defaults used when a key is absent: type "Qural", no membership label,
					// mobile "N/A", and empty address fields.
					String labType = "Qural";
					if (jsonArray.getJSONObject(i).has("diagnosislabNew")) {
						labType = jsonArray.getJSONObject(i).getString("diagnosislabNew");
					}

					String StatusQural = "";
					if (jsonArray.getJSONObject(i).has("status")) {
						// A true "status" becomes the "Qural member" label, and false becomes an
						// empty string.
						StatusQural = jsonArray.getJSONObject(i).getBoolean("status") ? "Qural member" : "";
					}

					jsonArray.getJSONObject(i).has("accreditation");

					String mobile = "N/A";
					if (jsonArray.getJSONObject(i).has("mobileNumber")) {
						mobile = jsonArray.getJSONObject(i).getString("mobileNumber");
					}


					String address = "";
					String locality = "";
					String city = "";

					if (jsonArray.getJSONObject(i).has("userAddressId")) {

						// userAddressId is re-parsed from its string form. Each of address, city
						// and locality must be present, otherwise getString throws and the whole
						// update falls to the catch.
						JSONObject userAddressobj = new JSONObject(jsonArray.getJSONObject(i).getString("userAddressId"));

						address = userAddressobj.getString("address");
						city = userAddressobj.getString("city");
						locality = userAddressobj.getString("locality");
					}

					String ownerFirstName = "";
					if (jsonArray.getJSONObject(i).has("firstName")) {
						ownerFirstName = jsonArray.getJSONObject(i).getString("firstName");
					}

					String profilePic = "";
					if ((jsonArray.getJSONObject(i).has("profilePicString")) && (jsonArray.getJSONObject(i).getString("profilePicString") != null)) {
						profilePic = jsonArray.getJSONObject(i).getString("profilePicString");
					}

					String offer = "";
					if ((jsonArray.getJSONObject(i).has("offersCount")) && (jsonArray.getJSONObject(i).getString("offersCount") != null)) {
						offer = jsonArray.getJSONObject(i).getString("offersCount");
					} else {
						offer = "";
					}

					lab = new MedicalStore(jsonArray.getJSONObject(i).getInt("id"), ownerFirstName, labType, mobile, address, city, locality,
							ownerFirstName, labType, StatusQural, false, profilePic, offer);

					// Rows without firstName are built but never listed. idsArray entries and
					// labsById keys are the same id string, so each listed id finds its row.
					if (jsonArray.getJSONObject(i).has("firstName")) {
						storeNames[i] = jsonArray.getJSONObject(i).getString("firstName");
						labNames.add(jsonArray.getJSONObject(i).getString("firstName"));

						String ids = jsonArray.getJSONObject(i).getInt("id") + "";
						idsArray.add(ids);
						labsById.put(ids, lab);
					}
				}
				// The adapter receives the parallel id and name lists plus the map, so idsArray
				// order decides the row order.
				storesAdapter = new StoresAdapter(PatientAddLabs.this, idsArray, storeNames, labsById, 1, labNames);

				storeList.setAdapter(storesAdapter);
				// A new listener is set on each update, replacing the one on the previous adapter.
				storeList.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScroll(AbsListView view, int firstVisibleItem,
										 int visibleItemCount, int totalItemCount) {
					}

					public void onScrollStateChanged(AbsListView view,
													 int scrollState) {

						// Load the next page once the list is scrolled to its end
						if (completeCount != VO.totalCount) {
							if (scrollState == SCROLL_STATE_IDLE) {
								// The end is reached when the last visible position, less header
								// and footer counts, is at least count minus one. For example,
								// with 10 rows and last visible position 9, 9 >= 9 triggers a
								// fetch.
								if ((storeList.getLastVisiblePosition() - storeList.getHeaderViewsCount() -
										storeList.getFooterViewsCount()) >= (storeList.getCount() - 1)) {
									try {
										initial_loader.setVisibility(View.VISIBLE);
										// Re-registering under the listing key sends this response
										// to the append handler instead of a first-page handler.
										VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new VO.getPostResponse() {
											public void getPostJsonObject(JSONObject response) {
												try {
													initial_loader.setVisibility(View.GONE);
													int status = response.getInt("statusCode");
													if (status == 1000) {
														String jsonMsg = response.getString("result");
														JSONArray jsonArray = new JSONArray(jsonMsg);
														String storeNames[] = new String[jsonMsg.length()];
														VO.totalCount = Integer.parseInt(response.getString("totalCount"));
														int totalCounts = response.getInt("totalCount");
														approvedPageNumber = response.getInt("approvedPageNumber");
														approvedPageStatus = response.getString("approvedPageStatus");
														currentLoadedCount = jsonArray.length();
														String currentState = "";
														if (isSearched) {
															// The sum is capped at totalCount. For example, 40
															// loaded plus a 10-row page with total 42 gives 50,
															// which is capped to 42, so the header reads "42 of
															// 42" and scrolling stops fetching.
															completeCount = completeCount + currentLoadedCount;
															if (completeCount > totalCounts) {
																completeCount = totalCounts;
															}
															currentState = completeCount + " of " + VO.totalCount;
														} else {
															completeCount = completeCount + currentLoadedCount;
															if (completeCount > totalCounts) {
																completeCount = totalCounts;
															}
															currentState = completeCount + " of " + VO.totalCount;
														}
														countTV.setText(currentState);

														for (int i = 0; i < jsonArray.length(); i++) {
															String labType = "Qural";
															if (jsonArray.getJSONObject(i).has("diagnosislabNew")) {
																labType = jsonArray.getJSONObject(i).getString("diagnosislabNew");
															}

															String StatusQural = "";
															if (jsonArray.getJSONObject(i).has("status")) {
																StatusQural = jsonArray.getJSONObject(i).getBoolean("status") ? "Qural member" : "";
															}

															jsonArray.getJSONObject(i).has("accreditation");

															String mobile = "N/A";
															if (jsonArray.getJSONObject(i).has("mobileNumber")) {
																mobile = jsonArray.getJSONObject(i).getString("mobileNumber");
															}


															String address = "";
															String locality = "";
															String city = "";

															if (jsonArray.getJSONObject(i).has("userAddressId")) {
																String userAddressString = jsonArray.getJSONObject(i).getString("userAddressId");
																JSONObject userAddressobj = new JSONObject(userAddressString);

																address = userAddressobj.getString("address");
																city = userAddressobj.getString("city");
																locality = userAddressobj.getString("locality");
															}

															// Rows without firstName are skipped, but only after
															// their address has been parsed, so a bad address
															// still throws.
															if (!jsonArray.getJSONObject(i).has("firstName")) continue;
															String profilePic = "";
															if (jsonArray.getJSONObject(i).has("profilePicString") && (jsonArray.getJSONObject(i).getString("profilePicString") != null)) {
																profilePic = jsonArray.getJSONObject(i).getString("profilePicString");
															}

															String offer = "";
															if (jsonArray.getJSONObject(i).has("offersCount") && (jsonArray.getJSONObject(i).getString("offersCount") != null)) {
																offer = jsonArray.getJSONObject(i).getString("offersCount");
															}

															lab = new MedicalStore(jsonArray.getJSONObject(i).getInt("id"), jsonArray.getJSONObject(i).getString("firstName"), labType, mobile, address, city, locality,
																	jsonArray.getJSONObject(i).getString("firstName"), labType, StatusQural, false, profilePic, offer);
															storeNames[i] = jsonArray.getJSONObject(i).getString("firstName");

															labNames.add(jsonArray.getJSONObject(i).getString("firstName"));

															// The id is read with getString here, which gives
															// the same text as getInt plus "" for a numeric id,
															// so map keys match those of the first page.
															String ids = jsonArray.getJSONObject(i).getString("id") + "";
															idsArray.add(ids);
															labsById.put(ids, lab);
														}
														// New rows are appended to idsArray, labNames and
														// labsById, the objects given to the adapter's
														// constructor, before the redraw is requested.
														storesAdapter.notifyDataSetChanged();
													} else {
														showAlert(true, "", response.getString("message"));
													}
												} catch (Exception exception) {
													exception.printStackTrace();
												}
											}
										});
										JSONObject Req_Json = new JSONObject();
										Req_Json.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, PatientAddLabs.this));
										String searchValue;
										// isDefault chooses between the unfiltered list and the
										// submitted query for the next page.
										if (isDefault) {
											Req_Json.put("searchParameterStatus", "NO");
											searchValue = "";
										} else {
											Req_Json.put("searchParameterStatus", "YES");
											searchValue = queryString;
										}
										Req_Json.put("searchValue", searchValue);
										Req_Json.put("id", idBundle);
										JSONObject userAddressId = new JSONObject();

										userAddressId.put("latitude", GlobalPreferences.getDefaults("" + VO.Latitude, PatientAddLabs.this));
										userAddressId.put("longitude", GlobalPreferences.getDefaults("" + VO.Longitude, PatientAddLabs.this));

										Req_Json.put("userAddressId", userAddressId);
										Req_Json.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, PatientAddLabs.this));
										Req_Json.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, PatientAddLabs.this.getApplication()));
										Req_Json.put("doctorNew", "default");
										Req_Json.put("diagnosislabNew", "Lab_New");

										// The cursor and total from the last response are echoed
										// so the server can continue from there.
										Req_Json.put("approvedPageStatus", approvedPageStatus);
										Req_Json.put("totalCount", VO.totalCount);
										Req_Json.put("approvedPageNumber", approvedPageNumber);
										new HttpPostConnection().getPostResponse_WithAsyn(PatientAddLabs.this, URLS.PATIENT_LAB_PAGINATION, Req_Json, getString(R.string.getallstores_by_city));


									} catch (Exception exception) {
										initial_loader.setVisibility(View.GONE);
										exception.printStackTrace();
									}
								}
							}
						}
					}
				});

				storeList.setTextFilterEnabled(true);
				showOptionsMenu = true;
				invalidateOptionsMenu();
			} else {
				// Confirm opens AddNewPharmacies and closes this screen. Cancel only clears the
				// search text, which in turn reloads the default list.
				final SweetAlertDialog noLabsDialog = new SweetAlertDialog(PatientAddLabs.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);

				// Set the Title
				noLabsDialog.setTitleText("You have not attached any pharmacy to your profile yet. Search for a pharmacy first. If you do not find any, you can add one.");
				noLabsDialog.setCustomImage(R.drawable.qural_preloader);
				// Set the Text for Cancel button
				noLabsDialog.setCancelText("Cancel");

				// Set the Text for the Confirm Button
				noLabsDialog.setConfirmText(" Add ");
				noLabsDialog.showCancelButton(true);
				// Set the Click Listener for Button
				noLabsDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					public void onClick(SweetAlertDialog sDialog2) {
						noLabsDialog.cancel();
						Intent newScreen = new Intent(PatientAddLabs.this, AddNewPharmacies.class);
						startActivity(newScreen);
						finish();
					}
				});

				noLabsDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						noLabsDialog.cancel();
						editSearch.setText("");
					}


				});
				noLabsDialog.show();

			}
		} catch (Exception exception) {
			initial_loader.setVisibility(View.GONE);
			exception.printStackTrace();
			// For the default list, doctors get a no-result alert and other users get the
			// suggestion popup. A USERNAME made only of digits, or an empty one, gets the greeting
			// without a display name.
			if (isDefault) {
				if (Util._db.getAppUser().RoleCode.equalsIgnoreCase("Doctor")) {
					showAlert(true, "", getString(com.hbb20.R.string.no_result_found));
				} else {
					if (VO.USERNAME.matches("^[0-9]*$")) {
						showNatashaPopup("Hello", getString(R.string.suggest_lab_text), "add_lab", "finish_skip", idBundle);

					} else {
						showNatashaPopup("Hello " + VO.DISPLAY_NAME, getString(R.string.suggest_lab_text), "add_lab", "finish_skip", idBundle);
					}
				}
			} else {
				// After a failed search, OK clears the search box, and the watcher then reloads
				// the default list.
				SweetAlertDialog dialog = new SweetAlertDialog(PatientAddLabs.this, SweetAlertDialog.WARNING_TYPE);
				dialog.setTitleText("Your search did not found any results.");
				dialog.setConfirmText("OK");
				dialog.setCancelable(false);
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.cancel();
						editSearch.setText("");
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Modal prompt with a single OK button that only dismisses it; back and outside taps are
	 * ignored.
	 */
	public void errorAlert(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		alertDialogBuilder
				.setMessage(message)
				.setIcon(R.drawable.app_icon)
				.setTitle("Qural")
				.setCancelable(false)
				.setPositiveButton("OK", (dialog, id) -> {
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * First load of the unfiltered list, called from onCreate. A response without "result" only
	 * hides the loader and leaves the list empty.
	 */
	public void getDefaultLabDetails() {
		try {
			initial_loader.setVisibility(View.VISIBLE);

			VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new VO.getPostResponse() {
				public void getPostJsonObject(JSONObject result) {
					try {
						initial_loader.setVisibility(View.GONE);
						if (result.has("result") && (result.getString("result") != null)) {
							isDefault = true;
							String jsonMsg = result.getString("result");
							VO.totalCount = Integer.parseInt(result.getString("totalCount"));

							if(!Util._db.getAppUser().RoleCode.equalsIgnoreCase("Doctor")) {
								try {
									// For non-doctors, the suggestion popup appears at most once
									// ever, when three or fewer labs exist. The flag is committed
									// synchronously before it shows, and any failure is swallowed
									// so the list still loads.
									if(VO.totalCount <= 3 && !prefs.getBoolean("USER_SUGGEST_LAB_DETAILS", false)){
										prefs.edit().putBoolean("USER_SUGGEST_LAB_DETAILS", true).commit();
										if (VO.USERNAME.matches("^[0-9]*$")) {
											showNatashaPopup("Hello ", getString(R.string.suggest_lab_text), "add_lab", "finish_skip", idBundle);

										} else {
											showNatashaPopup("Hello " + VO.DISPLAY_NAME, getString(R.string.suggest_lab_text), "add_lab", "finish_skip", idBundle);
										}
									}
								} catch (Exception e){}
							}

							countTV.setVisibility(View.VISIBLE);
							JSONArray jsonArray = new JSONArray(jsonMsg);
							completeCount = loadedRecords = jsonArray.length();
							countTV.setText(loadedRecords + " of " + VO.totalCount);
							approvedPageNumber = result.getInt("approvedPageNumber");

							approvedPageStatus = result.getString("approvedPageStatus");

							if (!(jsonMsg.isEmpty() && jsonMsg.equalsIgnoreCase("") && jsonMsg == null)) {
								updateStores(jsonMsg);

							} else {
								showAlert(true, "", getString(com.hbb20.R.string.no_result_found));
							}
						}
					} catch (Exception exception) {
						initial_loader.setVisibility(View.GONE);
						exception.printStackTrace();
					}
				}
			});

			JSONObject Req_Json = new JSONObject();
			JSONObject userAddressId = new JSONObject();
			userAddressId.put("latitude", GlobalPreferences.getDefaults("" + VO.Latitude, this));
			userAddressId.put("longitude", GlobalPreferences.getDefaults("" + VO.Longitude, this));

			Req_Json.put("userAddressId", userAddressId);
			Req_Json.put("id", idBundle);
			Req_Json.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, this));
			Req_Json.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
			Req_Json.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, this));
			Req_Json.put("doctorNew", "default");
			Req_Json.put("diagnosislabNew", "Lab_New");
			Req_Json.put("approvedPageStatus", "YES");
			Req_Json.put("approvedPageNumber", 0);
			Req_Json.put("searchParameterStatus", "NO");
			new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.PATIENT_LAB_PAGINATION, Req_Json, getString(R.string.getallstores_by_city));
		} catch (Exception exception) {
			exception.printStackTrace();
			initial_loader.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated. The return value decides whether the options menu is displayed, and
		// invalidateOptionsMenu in updateStores makes the system ask again.
		return showOptionsMenu;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Items are matched by their visible title. Every item is reported as handled, whatever
		// its title.
		if (item.getTitle().toString().equals("Add")) {
			dismissKeyBoard();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// The reverse slide transition is set right after finish, before the default back handling
		// runs.
		finish();
		overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);

		super.onBackPressed();
	}

	/**
	 * Warning dialog whose OK reloads the unfiltered first page. The response clears the search
	 * box, which also fires the text watcher and so calls getLabs.
	 */
	public void showDialog(String message) {
		SweetAlertDialog dialog = new SweetAlertDialog(PatientAddLabs.this, SweetAlertDialog.WARNING_TYPE);
		dialog.setTitleText(message);
		dialog.setConfirmText("OK");
		dialog.setCancelable(false);
		dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.cancel();
				try {
					VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new VO.getPostResponse() {
						public void getPostJsonObject(JSONObject result) {

							try {

								storeList.setVisibility(View.VISIBLE);
								countTV.setVisibility(View.VISIBLE);
								editSearch.setText("");
								// Set again here because the reload always returns the list to
								// unfiltered paging.
								isDefault = true;
								String jsonMsg = result.getString("result");
								VO.totalCount = Integer.parseInt(result.getString("totalCount"));
								countTV.setVisibility(View.VISIBLE);
								JSONArray jsonArray = new JSONArray(jsonMsg);
								completeCount = loadedRecords = jsonArray.length();
								countTV.setText(completeCount + " of " + VO.totalCount);
								approvedPageNumber = result.getInt("approvedPageNumber");

								approvedPageStatus = result.getString("approvedPageStatus");

								if (!(jsonMsg.isEmpty() && jsonMsg.equalsIgnoreCase("") && jsonMsg == null)) {
									updateStores(jsonMsg);
								} else {
									showAlert(true, "", getString(com.hbb20.R.string.no_result_found));
								}
							} catch (Exception exception) {
								exception.printStackTrace();
							}
						}
					});

					JSONObject Req_Json = new JSONObject();
					JSONObject userAddressId = new JSONObject();
					userAddressId.put("latitude", GlobalPreferences.getDefaults("" + VO.Latitude, PatientAddLabs.this));
					userAddressId.put("longitude", GlobalPreferences.getDefaults("" + VO.Longitude, PatientAddLabs.this));

					Req_Json.put("userAddressId", userAddressId);
					Req_Json.put("id", idBundle);
					Req_Json.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, PatientAddLabs.this));
					Req_Json.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
					Req_Json.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, PatientAddLabs.this));
					Req_Json.put("doctorNew", "default");
					Req_Json.put("diagnosislabNew", "Lab_New");
					Req_Json.put("approvedPageStatus", "YES");
					Req_Json.put("approvedPageNumber", 0);

					Req_Json.put("searchParameterStatus", "NO");

					new HttpPostConnection().getPostResponse_WithAsyn(PatientAddLabs.this, URLS.PATIENT_LAB_PAGINATION, Req_Json, getString(R.string.getallstores_by_city));


				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		dialog.show();
	}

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

		}
	}
}
