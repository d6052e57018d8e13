/*
 * Shows the patient's saved pharmacies in a searchable list. On every resume, getMyStores
 * registers a response handler under a string tag and sends a POST with the user id. When the
 * response arrives, the handler builds a name-keyed store map and an id list sorted in step with
 * the names, then hands them to StoresAdapter. Typing in the SearchView filters that adapter, and
 * tapping a row opens the store found by its displayed name. If the response cannot be parsed, a
 * dialog offers to add or search for pharmacies. A layout listener hides a white strip while the
 * soft keyboard is up.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.zalvovel.patient.PatientAddStoresActivity;
import com.zalvovel.qural.AddNewPharmacies;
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

public class Patient_MyStoresFragment extends Fragment implements SearchView.OnQueryTextListener {

    private ListView patientList;
    private StoresAdapter storesAdapter;
    private SearchView searchview;
    private AlertDialog alert;
    private RelativeLayout initial_loader;
    public static Patient_ListFragment patientList_instance;
    /**
     * Keyed by store name, so a row's visible name is enough to find its MedicalStore; when two
     * stores share a name, the later one in the response replaces the earlier.
     */
    private HashMap<String, MedicalStore> store;
    /**
     * Holds server ids as strings and, after sorting, lines up index for index with the sorted
     * name array given to the adapter.
     */
    private ArrayList<String> idsArray;
    private LinearLayout mainLayout;
    /**
     * Kept in a field so onDestroyView can unregister the same listener instance that onCreateView
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keypadListener;
    private View view;

    /**
     * Loads the list asynchronously: the handler is registered first and the request is sent last,
     * so nothing on screen changes until the response comes back.
     */
    private void getMyStores() {
        try {
            initial_loader.setVisibility(View.VISIBLE);
            String tag_getStores = getString(R.string.getallpatientstores);

            // The handler is stored under the same tag that is passed to the POST at the end of
            // this method.
            VO.getPostJsonmap
                    .put(tag_getStores,
                            new VO.getPostResponse() {

                                @Override
                                public void getPostJsonObject(JSONObject jobj) {
                                    try {
                                        initial_loader.setVisibility(View.GONE);
                                        // Both collections are replaced on each response, so
                                        // reloading in onResume never appends to an earlier list.
                                        store = new HashMap<>();
                                        idsArray = new ArrayList<String>();
                                        JSONArray result = jobj.getJSONArray("result");
                                        String[] storenames = new String[result.length()];
                                        for (int i = 0; i < result.length(); i++) {
                                            String memberstatus = "";
                                            // Only a true "status" sets the member label; false
                                            // leaves it empty.
                                            if (result.getJSONObject(i).getBoolean("status")) {
                                                memberstatus = "Qural member";
                                            }
                                            // Home delivery counts as true for any value except
                                            // the text "null" in any letter case, which is how a
                                            // JSON null reads back through getString.
                                            boolean homedelivery = !result.getJSONObject(i).getString("pharmacyHomeDelivery").equalsIgnoreCase("null");
                                            String profile_pic = "";
                                            // A missing picture or offer count is stored as an
                                            // empty string, not as an error.
                                            if (result.getJSONObject(i).has("profilePicString") && result.getJSONObject(i).getString("profilePicString") != null) {
                                                profile_pic = result.getJSONObject(i).getString("profilePicString");
                                            }
                                            String offers = "";
                                            if (result.getJSONObject(i).has("offersCount") && result.getJSONObject(i).getString("offersCount") != null) {
                                                offers = result.getJSONObject(i).getString("offersCount");
                                            }
                                            // The store name is passed twice, once in the name
                                            // position and once in a later position, followed by
                                            // an empty string.
                                            MedicalStore medicalstore = new MedicalStore(
                                                    result.getJSONObject(i).getInt("userId"),
                                                    result.getJSONObject(i).getString("medicalStorName"),
                                                    result.getJSONObject(i).getString("roleOrNew"),
                                                    result.getJSONObject(i).getString("mobileNumber"),
                                                    result.getJSONObject(i).getString("address"),
                                                    result.getJSONObject(i).getString("city"),
                                                    result.getJSONObject(i).getString("locality"),
                                                    result.getJSONObject(i).getString("medicalStorName"), "",
                                                    memberstatus, homedelivery, profile_pic, offers
                                            );

                                            storenames[i] = result.getJSONObject(i).getString("medicalStorName");
                                            store.put(result.getJSONObject(i).getString("medicalStorName"),
                                                    medicalstore);
                                            // Uses "id" here, while the MedicalStore above is
                                            // built with "userId"; the two fields are read
                                            // separately.
                                            idsArray.add(result.getJSONObject(i).getInt("id") + "");
                                        }

                                        // Arrays.asList is a view backed by storenames, so this
                                        // sorts the array itself in place. idsArray is then
                                        // rebuilt in the same order; the store map is left as it
                                        // is.
                                        ArrayList<String> unsortedNames = new ArrayList<String>(Arrays.asList(storenames));
                                        // Keeps the original id order so each sorted name can be
                                        // traced back to the id it arrived with.
                                        ArrayList<String> unsortedIds = idsArray;
                                        Collections.sort(Arrays.asList(storenames));
                                        // Example: names [C, A, B] with ids [10, 11, 12] sort to
                                        // [A, B, C]; A is found at 1 giving 11, B at 2 giving 12,
                                        // C at 0 giving 10, so the new id list is [11, 12, 10].
                                        idsArray = new ArrayList<String>();
                                        for (String name : storenames) {
                                            int k = unsortedNames.indexOf(name);
                                            // Nulling the used slot makes repeated names map to
                                            // distinct ids: with [A, A] and ids [5, 6], the first
                                            // A finds index 0 and gets 5, and the second A then
                                            // finds index 1 and gets 6.
                                            unsortedNames.set(k, null);
                                            idsArray.add(unsortedIds.get(k));
                                        }
                                        // The final argument 2 selects a mode inside
                                        // StoresAdapter.
                                        storesAdapter = new StoresAdapter(
                                                getActivity(), idsArray, storenames, store, 2);
                                        patientList.setAdapter(storesAdapter);
                                        patientList.setTextFilterEnabled(true);
                                        // The search box only becomes visible once there is an
                                        // adapter for it to filter.
                                        searchview.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // An empty adapter replaces any earlier list, so stale
                                        // rows are not left showing behind the dialog.
                                        storesAdapter = new StoresAdapter(getActivity(),
                                                idsArray, new String[]{}, store, 2);
                                        patientList.setAdapter(storesAdapter);
                                        searchview.setVisibility(View.GONE);
                                        final SweetAlertDialog sweetAlert = new SweetAlertDialog(
                                                getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                        sweetAlert.setTitleText(getString(R.string.patient_no_pharmacies_found));
                                        sweetAlert.setCustomImage(R.drawable.qural_preloader);
                                        // The labels and actions are crossed: "Add" is the cancel
                                        // button and opens AddNewPharmacies, "Search" is the
                                        // confirm button and opens PatientAddStoresActivity, and
                                        // "Cancel" is the neutral button and returns to the
                                        // dashboard.
                                        sweetAlert.setCancelText("Add");
                                        sweetAlert.setConfirmText("Search");
                                        sweetAlert.setNeutralText("Cancel");
                                        // Not cancelable, so the dialog closes only through one of
                                        // its three buttons.
                                        sweetAlert.setCancelable(false);
                                        sweetAlert.showCancelButton(true);
                                        sweetAlert
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sweetAlert.cancel();

                                                        // Inactive users get an explanatory alert instead of
                                                        // the search screen, the same check the add button
                                                        // makes.
                                                        if (Util._db.getAppUser().RoleCode
                                                                .equals(VO.USER_INACTIVE)) {
                                                            new CustomAlerts(getActivity(),
                                                                    getString(R.string.show_title_inactive_user),
                                                                    getString(R.string.show_message_inactive_user))
                                                                    .showAlert(0);
                                                        } else {
                                                            Intent i = new Intent(getActivity(),
                                                                    PatientAddStoresActivity.class);
                                                            startActivity(i);
                                                            getActivity().overridePendingTransition(
                                                                    R.anim.right_slide_in,
                                                                    R.anim.right_slide_out);
                                                        }
                                                    }
                                                });
                                        sweetAlert
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlert.cancel();
                                                        Intent intent = new Intent(getActivity(), AddNewPharmacies.class);
                                                        intent.putExtra("loginid", Util._db.getAppUser().QuralUserID);
                                                        // "p" marks the request as coming from the patient
                                                        // side.
                                                        intent.putExtra("from", "p");
                                                        startActivity(intent);
                                                    }
                                                });
                                        sweetAlert
                                                .setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlert.cancel();
                                                        try {
                                                            // Any exception from switching the main screen to
                                                            // the Dashboard is ignored, so the dialog still
                                                            // closes.
                                                            MainActivity.instance.selectItem("Dashboard", false, 1, "");

                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                });
                                        sweetAlert.show();
                                    }
                                }
                            });

            JSONObject json = null;
            // If the stored user id is not numeric, the object stays empty and the loader is
            // hidden, but the request below is still sent without an "id".
            try {
                json = new JSONObject();
                json.put("id", Long.parseLong(Util._db.getAppUser().QuralUserID));
            } catch (Exception e) {
                e.printStackTrace();
                initial_loader.setVisibility(View.GONE);
            }

            new HttpPostConnection().getPostResponse_WithAsyn(getActivity(),
                    URLS.PATIENT_GET_STORES_MYSTORES, json, tag_getStores);
        } catch (Exception e) {
            // Any other failure while setting up the request only hides the loader; no request
            // goes out and the list stays as it was.
            initial_loader.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every resume, after the query has been cleared, so the text reset does not pass
     * through this fragment's filter listener.
     */
    private void setupSearchView() {
        searchview.setOnQueryTextListener(this);
        searchview.setSubmitButtonEnabled(true);
    }

    @Override
    @SuppressLint("InflateParams")
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View convertView = inflater
                .inflate(R.layout.activity_addstores, null);
        // Keeps the keyboard closed when the screen opens, even though the search view is expanded
        // below.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActivity().setTitle("My Pharmacies");
        ImageView addbutton = (ImageView) convertView
                .findViewById(R.id.add_btn_ID);
        initial_loader = (RelativeLayout) convertView.findViewById(R.id.initial_loader_ID);
        // Front-office users and any role equal to "Patient" in any letter case get no add button;
        // for everyone else the button is wired up.
        if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice) || Util._db.getAppUser().RoleCode.equalsIgnoreCase("Patient")) {
            addbutton.setVisibility(View.GONE);
        } else {
            addbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Util._db.getAppUser().RoleCode
                            .equals(VO.USER_INACTIVE)) {
                        new CustomAlerts(getActivity(),
                                getString(R.string.show_title_inactive_user),
                                getString(R.string.show_message_inactive_user))
                                .showAlert(0);
                    } else {
                        Intent i = new Intent(getActivity(),
                                PatientAddStoresActivity.class);
                        startActivity(i);
                        getActivity().overridePendingTransition(
                                R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                }
            });
        }
        patientList = (ListView) convertView
                .findViewById(R.id.patients_list_ID);

        Appsee.start(VO.APSEE_KEY);

        patientList.setTextFilterEnabled(true);
        searchview = (SearchView) convertView.findViewById(R.id.searchView1);
        // Expanded at once, so the query field is shown instead of a search icon.
        searchview.setIconified(false);

        // The search, toolbar and search-view containers of the shared layout are all hidden, so
        // only the list and the search view fetched above remain in use.
        convertView.findViewById(R.id.search_layout_ID).setVisibility(View.GONE);

        convertView.findViewById(R.id.toolbar_addstore).setVisibility(View.GONE);

        convertView.findViewById(R.id.searchviewlayout).setVisibility(View.GONE);

        view = convertView.findViewById(R.id.view_white);

        mainLayout = (LinearLayout) convertView.findViewById(R.id.patient_list_layout);

        patientList.requestFocus();

        // The store is looked up by the text in the row's storename view rather than by position,
        // so the lookup follows whatever row is displayed, whether or not a filter is active.
        patientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                               @Override
                                               public void onItemClick(
                                                       AdapterView<?> parent,
                                                       View view, int position, long id) {
                                                   Intent intent = new Intent(getActivity(),
                                                           ShowMedicalStoreActivity.class);
                                                   TextView textView = (TextView) view.findViewById(R.id.storename);
                                                   String storeName = textView.getText().toString();
                                                   // Depends on the adapter showing exactly the map key
                                                   // in R.id.storename; any other text returns no store
                                                   // for the extra.
                                                   intent.putExtra("store", store.get(storeName));
                                                   startActivity(intent);
                                                   getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                               }

                                           }

        );
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keypadListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                // The visible frame shrinks when the soft keyboard covers part of the window.
                mainLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = mainLayout.getRootView().getHeight();

                // Example: a 1920-pixel root with an 800-pixel keyboard leaves a 1120-pixel frame,
                // a difference of 800, so the strip is hidden; with no keyboard only a small bar
                // height remains, which stays under 100.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // a large difference means the soft keyboard is showing
                if (heightDifference > 100) {

                    view.setVisibility(View.GONE);

                } else {

                    view.setVisibility(View.VISIBLE);
                }
            }
        });

        // A weight just under 1 with match-parent sizes lets this container take nearly all the
        // remaining space in its parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.9999f);
        convertView.findViewById(R.id.searchviewlayout).setLayoutParams(params);
        return convertView;
    }

    /**
     * Filters as each character is typed; before the first response storesAdapter is still null,
     * and the resulting exception is caught and only logged.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            storesAdapter.getFilter().filter(newText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells the SearchView the change has been handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submit clears the ListView's own text filter instead of filtering the adapter
        // again.
        if (TextUtils.isEmpty(query)) {
            patientList.clearTextFilter();
        } else {
            try {
                storesAdapter.getFilter().filter(query);
                // Dropping focus after a real query lets the layout listener show the white strip
                // again once the keyboard closes.
                searchview.clearFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Reloads on every resume, so a store added in another activity shows up when the user comes
     * back here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clears any query left from before so the refreshed list starts unfiltered.
        searchview.setQuery("", false);
        searchview.clearFocus();
        setupSearchView();
        getMyStores();
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onCreateView so it no longer refers to the destroyed
        // views; a later onCreateView adds a fresh one.
        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keypadListener);
        super.onDestroyView();
    }
}
