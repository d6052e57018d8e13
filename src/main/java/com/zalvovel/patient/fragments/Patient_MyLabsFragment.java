/*
 * Shows the labs linked to the current user in a searchable list and opens a lab's details when
 * its row is tapped. Each onResume calls getMyLabs, which registers a response callback in
 * VO.getPostJsonmap under a string-resource key and then posts the user id under that same key. On
 * success the callback fills a name-keyed map, an id list and a sorted name array and hands them
 * to a new StoresAdapter, whose filter then receives the search text. When the status code is not
 * 1000, or parsing throws, a dialog offers to add a lab or go back to the dashboard.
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

/**
 * The Class Patient_MyLabsFragment.
 */
public class Patient_MyLabsFragment extends Fragment implements
		SearchView.OnQueryTextListener {

	/** The initial_loader. */
	private RelativeLayout initial_loader;

	/** The labs list. */
	private ListView labsList;

	/** The store. */
	private HashMap<String, MedicalStore> store;

	/** The ids array. */
	private ArrayList<String> idsArray;

	/** The stores adapter. */
	private StoresAdapter storesAdapter;

	/** The searchview. */
	private SearchView searchview;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout parameters from the container are applied.
		ViewGroup rootview = (ViewGroup) inflater.inflate(
				R.layout.fragment_patient_mylabs, null);

		// The activity can be null when the fragment is not attached, so the window and title
		// setup is skipped then.
		if (getActivity() != null) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			getActivity().setTitle("My Labs");
		}

		ImageView add = (ImageView) rootview.findViewById(R.id.add_btn_ID);
		initial_loader = (RelativeLayout) rootview
				.findViewById(R.id.activity_main_initial_loader_id);
		// The add button is hidden for the front-office role (case-sensitive match) and the
		// Patient role (case-insensitive match). Every other role sees it.
		if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)
				|| Util._db.getAppUser().RoleCode.equalsIgnoreCase("Patient"))
			add.setVisibility(View.GONE);
		else
			add.setVisibility(View.VISIBLE);
		Appsee.start(VO.APSEE_KEY);
		labsList = (ListView) rootview
				.findViewById(R.id.patients_list_ID);
		labsList.setTextFilterEnabled(true);
		searchview = (SearchView) rootview.findViewById(R.id.searchView1);
		searchview.setIconified(false);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Inactive users get an alert instead of the add-lab screen.
				if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
					new CustomAlerts(getActivity(),
							getString(R.string.show_title_inactive_user),
							getString(R.string.show_message_inactive_user))
							.showAlert(0);
				} else {
					startActivity(new Intent(getActivity(),
							PatientAddLabs.class));
					getActivity()
							.overridePendingTransition(
									R.anim.right_slide_in,
									R.anim.right_slide_out);
				}
			}
		});
		// The search bar and toolbar pieces start hidden. searchview itself is made visible only
		// after a successful load.
		rootview.findViewById(R.id.search_layout_ID).setVisibility(
				View.GONE);
		rootview.findViewById(R.id.toolbar_addstore).setVisibility(
				View.GONE);
		((LinearLayout) rootview.findViewById(R.id.searchviewlayout))
				.setVisibility(View.GONE);
		labsList.requestFocus();
		labsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						ShowMedicalStoreActivity.class);
				// The displayed name of the tapped row is the key into store. If two labs share a
				// firstName, the map holds only the later one, so tapping either row opens that
				// one.
				TextView te = (TextView) view
						.findViewById(R.id.storename);
				String name = te.getText().toString();
				intent.putExtra("store", store.get(name));
				intent.putExtra("fromLabs", true);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});

		setupSearchView();
		return rootview;
	}

	/**
	 * Setup search view.
	 */
	private void setupSearchView() {
		searchview.setOnQueryTextListener(this);
		searchview.setSubmitButtonEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SearchView.OnQueryTextListener#onQueryTextChange(
	 * java.lang.String)
	 */
	@Override
	public boolean onQueryTextChange(String newText) {

		try {

			// storesAdapter is null until the first load builds it, so typing before then throws
			// an exception that is only logged.
			storesAdapter.getFilter().filter(newText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.SearchView.OnQueryTextListener#onQueryTextSubmit(java.
	 * lang.String)
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// An empty submit clears the ListView's own text filter, while non-empty queries go
		// straight to the adapter's filter.
		if (TextUtils.isEmpty(query)) {
			labsList.clearTextFilter();
		} else {
			try {
				storesAdapter.getFilter().filter(query);
				// Focus is dropped from the search box only after a non-empty query has been
				// handed to the filter.
				searchview.clearFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The list is fetched again on every resume, so it reflects changes made while another
		// screen was in front.
		getMyLabs();
		searchview.clearFocus();

	}

	/**
	 * Gets the my labs.
	 */
	private void getMyLabs() {
		try {
			// The loader stays visible until a reply arrives. It is hidden in the success and
			// non-1000 branches and when registration fails.
			initial_loader.setVisibility(View.VISIBLE);
			// The callback is registered before the request below is sent, under the same key that
			// the request carries.
			VO.getPostJsonmap.put(
					getString(R.string.getallpatientstores),
					new VO.getPostResponse() {

						@Override
						public void getPostJsonObject(JSONObject response) {
							try {
								Log.v("STOREDATA", " " + response.toString());
								// Only statusCode 1000 is treated as success, and a missing
								// statusCode throws into the catch branch.
								if (response.getInt("statusCode") == 1000) {
									initial_loader.setVisibility(View.GONE);
									labsList.setVisibility(View.VISIBLE);
									store = new HashMap<String, MedicalStore>();
									idsArray = new ArrayList<String>();
									// "result" is read as text and parsed again, so an array value
									// works because getString returns its JSON text.
									String responseResult = response
											.getString("result");
									JSONArray jsonarray = new JSONArray(
											responseResult);
									String[] store_names = new String[jsonarray
											.length()];
									for (int i = 0; i < jsonarray.length(); i++) {
										String storeName = jsonarray
												.getJSONObject(i).getString(
														"firstName");

										String verify;
										// Any verify value other than "Approved", compared without
										// case, is labelled as pending membership.
										if (jsonarray.getJSONObject(i)
												.getString("verify")
												.equalsIgnoreCase("Approved")) {
											verify = "Qural member";
										} else {
											verify = "Qural membership pending";
										}

										String labType;
										// Entries without diagnosislabNew get the type "Old".
										if (jsonarray.getJSONObject(i).has(
												"diagnosislabNew")) {
											labType = jsonarray.getJSONObject(
													i).getString(
													"diagnosislabNew");
										} else {
											labType = "Old";
										}

										String storeAddress = "";
										String storecity = "";
										String storelocality = "";
										// userAddressId is read as text and parsed as an object.
										// If it exists but lacks address, city or locality, the
										// whole reply ends in the catch branch.
										if (jsonarray.getJSONObject(i).has(
												"userAddressId")) {
											JSONObject addressObject = new JSONObject(
													jsonarray
															.getJSONObject(i)
															.getString(
																	"userAddressId"));
											storeAddress = addressObject
													.getString("address");
											storecity = addressObject
													.getString("city");
											storelocality = addressObject
													.getString("locality");
										}
										String mobile = "";
										if (jsonarray.getJSONObject(i)
												.has("phoneNum")) {
											mobile = jsonarray.getJSONObject(i)
													.getString("phoneNum");
										}

										String profile_url = "";
										// A missing profilePicString key makes getString throw,
										// which sends the whole reply to the catch branch.
										if (jsonarray.getJSONObject(i)
												.getString("profilePicString") != null) {
											profile_url = jsonarray
													.getJSONObject(i).getString(
															"profilePicString");
										}
										String offers = "";
										// offersCount is optional and stays empty when absent.
										if (jsonarray.getJSONObject(i)
												.has("offersCount")) {
											if (jsonarray.getJSONObject(i)
													.getString("offersCount") != null) {
												offers = jsonarray
														.getJSONObject(i)
														.getString(
																"offersCount");
											}
										}

										// The id comes from getInt, which throws if "id" is
										// missing or not numeric. storeName fills two of the
										// constructor's slots.
										MedicalStore storeobj = new MedicalStore(
												jsonarray.getJSONObject(i)
														.getInt("id"),
												storeName, labType, mobile,
												storeAddress, storecity,
												storelocality, storeName, "",
												verify, false,
												profile_url, offers);
										store_names[i] = jsonarray
												.getJSONObject(i).getString(
														"firstName");
										// A repeated firstName overwrites the earlier map entry,
										// while store_names and idsArray keep both.
										store.put(jsonarray.getJSONObject(i)
												.getString("firstName"),
												storeobj);
										// Ids are stored as text in server order.
										idsArray.add(""
												+ jsonarray.getJSONObject(i)
														.getInt("id"));

									}
									// Arrays.asList is backed by store_names, so this sorts the
									// array in place. idsArray is not reordered with it: names
									// ["Zeta","Alpha"] with ids ["7","3"] become names
									// ["Alpha","Zeta"] while the ids stay ["7","3"].
									Collections.sort(Arrays
											.asList(store_names));

									// The reply can arrive after the fragment is detached. In that
									// case the parsed data is kept in the fields but no adapter is
									// built.
									if (getActivity() != null) {
										storesAdapter = new StoresAdapter(
												getActivity(), idsArray,
												store_names, store, 2);
										labsList.setAdapter(storesAdapter);
										labsList.setTextFilterEnabled(true);
										searchview.setVisibility(View.VISIBLE);

									}
								} else {
									// Non-success replies hide both the loader and the list before
									// the dialog is shown.
									initial_loader.setVisibility(View.GONE);
									labsList.setVisibility(View.GONE);
									if (getActivity() == null) {
										return;
									}
									// The dialog title is the server's "message". Because it
									// cannot be cancelled, the user must pick one of the two
									// buttons.
									final SweetAlertDialog sweetDialog = new SweetAlertDialog(
											getActivity(),
											SweetAlertDialog.CUSTOM_IMAGE_TYPE);
									sweetDialog.setTitle(response
											.getString("message"));
									sweetDialog.setCancelable(false);
									sweetDialog
											.setCustomImage(R.drawable.qural_preloader);
									sweetDialog
											.setConfirmText("Search")
											.setCancelText("May be later")
											.showCancelButton(true)
											.setConfirmClickListener(
													new SweetAlertDialog.OnSweetClickListener() {

														@Override
														public void onClick(
																SweetAlertDialog dialog) {
															sweetDialog
																	.dismiss();

															// The same inactive-user check as the add button
															// runs before opening the add-lab screen.
															if (Util._db
																	.getAppUser().RoleCode
																	.equals(VO.USER_INACTIVE)) {
																new CustomAlerts(
																		getActivity(),
																		getString(R.string.show_title_inactive_user),
																		getString(R.string.show_message_inactive_user))
																		.showAlert(0);
															} else {
																startActivity(new Intent(
																		getActivity(),
																		PatientAddLabs.class));
																// This null check guards the transition call, since
																// the activity may have gone by the time the button
																// is tapped.
																if (getActivity() != null) {
																	getActivity()
																			.overridePendingTransition(
																					R.anim.right_slide_in,
																					R.anim.right_slide_out);
																}

															}

														}
													})
											.setCancelClickListener(
													new SweetAlertDialog.OnSweetClickListener() {

														@Override
														public void onClick(
																SweetAlertDialog dialog) {
															try {
																sweetDialog
																		.dismiss();
																// MainActivity.instance is a static reference. Any
																// exception while switching to the dashboard is
																// swallowed, and the dialog is still dismissed.
																MainActivity.instance
																		.selectItem(
																				"Dashboard",
																				false,
																				1,
																				"");
															} catch (Exception e) {
																sweetDialog
																		.dismiss();
															}
														}
													}).show();

								}
							} catch (Exception e) {
								e.printStackTrace();
								// An adapter is built from an empty name array so that later
								// search calls have an adapter. idsArray and store keep whatever
								// the failed parse left, which is null if the failure came before
								// they were created on a first load.
								String[] store_names = new String[0];
								if (getActivity() != null) {
									storesAdapter = new StoresAdapter(
											getActivity(), idsArray,
											store_names, store, 2);
									labsList.setAdapter(storesAdapter);
									labsList.setVisibility(View.GONE);
									searchview.setVisibility(View.GONE);

								}
								if (getActivity() == null) {
									return;
								}
								// The failure dialog uses a fixed message rather than anything
								// from the reply.
								final SweetAlertDialog sweetDialog = new SweetAlertDialog(
										getActivity(),
										SweetAlertDialog.CUSTOM_IMAGE_TYPE);

								sweetDialog
										.setTitle("You haven't selected any labs yet.You can search for labs  in your area or you can add a new one");
								sweetDialog.setCancelable(false);
								sweetDialog
										.setCustomImage(R.drawable.qural_preloader);
								sweetDialog
										.setConfirmText("Search")
										.setCancelText("May be later")
										.showCancelButton(true)
										.setConfirmClickListener(
												new SweetAlertDialog.OnSweetClickListener() {

													@Override
													public void onClick(
															SweetAlertDialog dialog) {
														sweetDialog.dismiss();

														if (Util._db
																.getAppUser().RoleCode
																.equals(VO.USER_INACTIVE)) {
															new CustomAlerts(
																	getActivity(),
																	getString(R.string.show_title_inactive_user),
																	getString(R.string.show_message_inactive_user))
																	.showAlert(0);
														} else {
															startActivity(new Intent(
																	getActivity(),
																	PatientAddLabs.class));
															getActivity()
																	.overridePendingTransition(
																			R.anim.right_slide_in,
																			R.anim.right_slide_out);

														}

													}
												})
										.setCancelClickListener(
												new SweetAlertDialog.OnSweetClickListener() {

													@Override
													public void onClick(
															SweetAlertDialog dialog) {
														sweetDialog.dismiss();
														MainActivity.instance
																.selectItem(
																		"Dashboard",
																		false,
																		1, "");

													}
												}).show();

								// A plain holo-styled dialog with the same text and choices is
								// also built, but it is shown only under the check below.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										new ContextThemeWrapper(getActivity(),
												android.R.style.Theme_Holo_Light_Dialog));
								builder.setMessage(
										"You haven't selected any labs yet.You can search for labs  in your area or you can add a new one")
										.setTitle("Qural")
										.setCancelable(false)
										.setIcon(R.drawable.app_icon)
										.setPositiveButton(
												"Search",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.dismiss();
														if (Util._db
																.getAppUser().RoleCode
																.equals(VO.USER_INACTIVE)) {
															new CustomAlerts(
																	getActivity(),
																	getString(R.string.show_title_inactive_user),
																	getString(R.string.show_message_inactive_user))
																	.showAlert(0);
														} else {
															startActivity(new Intent(
																	getActivity(),
																	PatientAddLabs.class));
															getActivity()
																	.overridePendingTransition(
																			R.anim.right_slide_in,
																			R.anim.right_slide_out);

														}

													}
												})
										.setNegativeButton(
												"May be later",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.dismiss();
														MainActivity.instance
																.selectItem(
																		"Dashboard",
																		false,
																		1, "");

													}
												});
								// The plain dialog appears only when the SweetAlertDialog is not
								// showing after its show() call.
								if (!sweetDialog.isShowing()) {
									builder.create().show();
								}

							}
						}
					});
		} catch (Exception e) {

			// A failure while registering only hides the loader, and the request below is still
			// sent.
			initial_loader.setVisibility(View.GONE);
		}
		JSONObject params = null;
		try {
			params = new JSONObject();
			JSONObject ids = new JSONObject();
			// userId is sent as a nested object: QuralUserID "42" gives {"userId":{"id":42}}. A
			// non-numeric id throws here.
			ids.put("id", Long.parseLong(Util._db.getAppUser().QuralUserID));
			params.put("userId", ids);
		} catch (Exception e1) {
			// After a failure here, params may be empty or partly built, and it is still posted
			// below.
			e1.printStackTrace();
			initial_loader.setVisibility(View.GONE);
		}
		// The request is sent even if an earlier step failed, and the reply is matched to the
		// callback by the same key.
		new HttpPostConnection().getPostResponse_WithAsyn(getActivity(),
				URLS.PATIENT_GET_ASSIGNED, params, getString(
						R.string.getallpatientstores));
	}
}
