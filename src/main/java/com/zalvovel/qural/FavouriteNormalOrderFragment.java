/*
 * Lists the app user's normal-order favourites, requested with testTypeLongValue 1, with search, a
 * sort toggle and removal of single entries. getFavourities shows the loading layout, registers a
 * handler and posts the request; the handler hides the loading layout and passes the JSON to
 * updateFavourities, which builds favouritiesMap plus two key lists and attaches a
 * Favourities_Adapter. Each entry is keyed testName + "$%" + id; the map and both lists share that
 * key, and refereshList expects it. A failed status shows a dialog whose OK closes the host
 * activity.
 */
package com.zalvovel.qural;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.GeneralUtil;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.Favourities_Adapter;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteNormalOrderFragment extends Fragment implements SearchView.OnQueryTextListener {

    ListView favouriteList;
    HttpPostConnection connection;
    Dialog loadingDialog;
    SearchView searchView;
    Favourities_Adapter adapter;
    TextView noDataText;
    LinearLayout searchLayout;
    /**
     * Spinner area shown while the favourites request is pending.
     */
    RelativeLayout loadingLayout;
    /**
     * Composite key to model; null until the first successful response builds it.
     */
    HashMap<String, Favourities> favouritiesMap;
    View whiteView;
    ToggleButton sortToggle;
    /**
     * The toggle sorts this list in place, so after the first sort it stays sorted.
     */
    ArrayList<String> sortedNames;
    /**
     * Keys in server order, shown when the toggle is off.
     */
    ArrayList<String> originalNames;
    /**
     * Set in onCreateView and cleared in onDestroyView, so it holds the fragment whose view is
     * shown.
     */
    public static FavouriteNormalOrderFragment FAVOURITIE_ORDER_INSTANCE;

    private void updateFavourities(JSONObject responseObject) {
        try {
            // Only status 1000 fills the list; any other status goes to the blocking warning
            // dialog below.
            if (responseObject.getInt("statusCode") == 1000) {
                String result = responseObject.getString("result");

                JSONArray responseArray = new JSONArray(result);

                // A notice element with messages and a prescriptionId of JSON null or "null" is
                // shown as an alert, and the method returns before the lists are replaced; an
                // empty array throws at getJSONObject(0) and lands in the catch.
                if (responseArray.getJSONObject(0).has("messages")) {
                    if (responseArray.getJSONObject(0).getString("prescriptionId").equalsIgnoreCase("null")) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        CustomAlerts customAlerts = new CustomAlerts(getActivity(), "Favourites", responseArray.getJSONObject(0).getString("messages"));
                        customAlerts.showAlert(0);
                        return;
                    }
                }
                favouritiesMap = new HashMap<String, Favourities>();
                sortedNames = new ArrayList<String>();
                originalNames = new ArrayList<String>();
                String nickName = "";
                for (int i = 0; i < responseArray.length(); i++) {
                    // Every branch assigns nickName, so an entry with a missing or empty favname
                    // gets "" instead of the previous entry's value.
                    if (responseArray.getJSONObject(i).has("favname")) {
                        if (responseArray.getJSONObject(i).getString("favname").length() > 0)
                            nickName = responseArray.getJSONObject(i).getString("favname");
                        else
                            nickName = "";
                    } else {
                        nickName = "";
                    }
                    // "nor" marks these as normal-order entries, where the imaging fragment passes
                    // "img".
                    Favourities favourities_model = new Favourities(responseArray.getJSONObject(i).getInt("id"), 1, responseArray.getJSONObject(i).getString("testName"),
                            responseArray.getJSONObject(i).getString("testCategory"), responseArray.getJSONObject(i).getString("testType"), "nor", "", "", "", "", "", nickName, "mobileno");
                    // Key example: testName CBC with id 7 becomes CBC$%7, so two tests named CBC
                    // with ids 7 and 8 stay separate.
                    originalNames.add(responseArray.getJSONObject(i).getString("testName") + "$%" + responseArray.getJSONObject(i).getInt("id"));
                    sortedNames.add(responseArray.getJSONObject(i).getString("testName") + "$%" + responseArray.getJSONObject(i).getInt("id"));
                    favouritiesMap.put(responseArray.getJSONObject(i).getString("testName") + "$%" + responseArray.getJSONObject(i).getInt("id"), favourities_model);
                }
                if (sortedNames.size() > 0)
                    noDataText.setVisibility(View.GONE);
                else
                    noDataText.setVisibility(View.VISIBLE);
                // The first list shown is sortedNames, still in server order until the toggle is
                // switched on.
                adapter = new Favourities_Adapter(getActivity(), sortedNames, favouritiesMap, 1);
                favouriteList.setAdapter(adapter);
                searchView.setVisibility(View.VISIBLE);
                sortToggle.setVisibility(View.VISIBLE);
            } else {
                // Not cancelable, so the only way out is OK, which cancels the dialog and finishes
                // the activity.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);

                sweetAlertDialog.setTitleText(responseObject.getString("message"));

                sweetAlertDialog.setConfirmText("OK");

                sweetAlertDialog.setCancelable(false);

                sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);

                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.cancel();

                        getActivity().finish();

                    }
                });

                sweetAlertDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getFavourities() {
        // Shown before the request; hidden again in the handler, or below if building the body
        // fails.
        loadingLayout.setVisibility(View.VISIBLE);
        // Stored under the getfavourities key before posting, and the same key is handed to the
        // request.
        VO.getPostJsonmap.put(getString(R.string.getfavourities), new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject responseObject) {
                Log.v("RESPONSE NORMAL", responseObject.toString());
                // Hidden before parsing, so the spinner also goes away on failure statuses.
                loadingLayout.setVisibility(View.GONE);
                updateFavourities(responseObject);
            }
        });


        // Body: {"doctorId":{"id":<user id as int>},"testTypeLongValue":1}.
        JSONObject params = new JSONObject();
        try {
            JSONObject doctor = new JSONObject();
            doctor.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            params.put("doctorId", doctor);
            params.put("testTypeLongValue", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            // The request is still sent after this, with whatever fields were added before the
            // failure.
            loadingLayout.setVisibility(View.GONE);
        }
        connection.getPostResponse_WithAsyn(getActivity(), URLS.GET_LAB_FAVOURITES, params,
                getString(R.string.getfavourities));
    }

    /**
     * Only defers to the base class; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Panning keeps the list size fixed while the keyboard is up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_favourite_order, null);
        favouriteList = (ListView) rootView.findViewById(R.id.patients_list_ID);
        // Must be found before getFavourities runs at the end of this method, since that call
        // shows it straight away.
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
        noDataText = (TextView) rootView.findViewById(R.id.nodata);
        favouriteList.setSelector(R.drawable.list_selector);
        connection = new HttpPostConnection();

        sortToggle = (ToggleButton) rootView.findViewById(R.id.togglebutton);

        searchView = (SearchView) rootView.findViewById(R.id.searchView1);
        searchView.setOnQueryTextListener(this);
        // The search box is expanded and then unfocused, so the field is visible without the
        // keyboard opening.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setSubmitButtonEnabled(true);
        try {
            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Enter name</font>"));
            // Colours the platform's inner search text field white; a failed id lookup throws and
            // is caught, keeping the default colours.
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchPlate = (TextView) searchView.findViewById(searchPlateId);
            searchPlate.setTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays hidden until a successful response gives it something to sort.
        sortToggle.setVisibility(View.GONE);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.search_layout_ID);
        Appsee.start(VO.APSEE_KEY);
        FAVOURITIE_ORDER_INSTANCE = this;
        sortToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Unchecked shows server order; checked sorts sortedNames by key, and so by
                // testName first, e.g. CBC$%7 before Lipid$%3.
                if (!arg1) {
                    adapter = new Favourities_Adapter(getActivity(), originalNames, favouritiesMap, 1);
                } else {
                    Collections.sort(sortedNames);
                    adapter = new Favourities_Adapter(getActivity(), sortedNames, favouritiesMap, 1);
                }
                favouriteList.setAdapter(adapter);

            }
        });
        // Created before the request so the toggle has lists to show before the response arrives;
        // favouritiesMap is left to updateFavourities.
        sortedNames = new ArrayList<String>();
        originalNames = new ArrayList<String>();
        whiteView = rootView.findViewById(R.id.view_white);
        getFavourities();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only cleared if it is still this instance, so a newer fragment's reference survives an
        // older one's teardown.
        if (FAVOURITIE_ORDER_INSTANCE == this)
            FAVOURITIE_ORDER_INSTANCE = null;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // The filter completes asynchronously and the listener sets the no-data text from the
            // match count; with no adapter yet, the null dereference is caught and the text is
            // ignored.
            adapter.getFilter().filter(newText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (count == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty query clears the ListView's text filter; otherwise the adapter filters again
        // with no listener, leaving the no-data text unchanged.
        if (TextUtils.isEmpty(query)) {
            Log.v("TAG", "LIST IS EMPTY");
            favouriteList.clearTextFilter();
        } else if (adapter != null) {
            adapter.getFilter().filter(query);
            Log.v("TAG", "LIST NOT EMPTY");
        }
        GeneralUtil.hideSoftKeyboard(getActivity());

        // Returning true tells the search view the submit was handled.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            // Fails when no view has focus, since getCurrentFocus() then returns null; the catch
            // keeps that from crashing the resume.
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * testName must be the full testName$%id key; the entry leaves both lists and the map, and the
     * adapter is rebuilt from sortedNames whatever the toggle state.
     */
    public void refereshList(String testName) {
        sortedNames.remove(testName);
        originalNames.remove(testName);
        favouritiesMap.remove(testName);
        adapter = new Favourities_Adapter(getActivity(), sortedNames, favouritiesMap, 1);
        favouriteList.setAdapter(adapter);
        // When the last favourite goes, search and toggle are hidden and a dialog is shown whose
        // confirm finishes the host activity.
        if (sortedNames.size() == 0) {
            searchView.setVisibility(View.GONE);
            sortToggle.setVisibility(View.GONE);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE).setContentText(getString(R.string.no_fav));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    getActivity().finish();
                }
            });
            sweetAlertDialog.show();
        }
    }

}
