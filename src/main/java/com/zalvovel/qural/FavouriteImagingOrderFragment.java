/*
 * Lists the app user's imaging favourites, requested with testTypeLongValue 2, and lets the user
 * search, sort and remove them. getFavourities registers a response handler and posts the request;
 * the handler passes the JSON to updateFavourities, which fills favouritiesMap and the two key
 * lists and attaches a Favourities_Adapter. The search view filters that adapter, the toggle swaps
 * between server order and sorted order, and refereshList drops one entry. Each entry is keyed
 * testName + "$%" + id, and the map and both lists share that key.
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

public class FavouriteImagingOrderFragment extends Fragment implements SearchView.OnQueryTextListener {


    /**
     * Set in onCreateView and cleared in onDestroyView, so it holds the fragment whose view is
     * shown.
     */
    public static FavouriteImagingOrderFragment FAVOURITIE_IMAGING_ORDER_INSTANCE;
    ListView favouriteList;
    HttpPostConnection connection;
    Dialog loadingDialog;
    SearchView searchView;
    Favourities_Adapter adapter;
    TextView noDataText;
    LinearLayout searchLayout;
    /**
     * Maps each composite key to its Favourities model; null until the first successful response.
     */
    HashMap<String, Favourities> favouritiesMap;
    View whiteView;
    ToggleButton sortToggle;
    /**
     * Holds the same keys as originalNames, but the toggle sorts it in place, so once sorted it
     * stays sorted.
     */
    ArrayList<String> sortedNames;
    /**
     * Keys in the order the server returned them, shown when the toggle is off.
     */
    ArrayList<String> originalNames;

    private void updateFavourities(JSONObject responseObject) {
        try {
            // 1000 is the success status; any other status shows the server's message in a warning
            // dialog instead.
            if (responseObject.getInt("statusCode") == 1000) {
                String result = responseObject.getString("result");

                JSONArray responseArray = new JSONArray(result);

                // A first element carrying messages with a prescriptionId of JSON null or the text
                // "null" is a notice, not data: it is shown as an alert and the lists are left
                // untouched. An empty array makes getJSONObject(0) throw, which the catch below
                // swallows.
                if (responseArray.getJSONObject(0).has("messages")) {
                    if (responseArray.getJSONObject(0).getString("prescriptionId").equalsIgnoreCase("null")) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        CustomAlerts customAlerts = new CustomAlerts(getActivity(), "Favourites", responseArray.getJSONObject(0).getString("messages"));
                        customAlerts.showAlert(0);
                        return;
                    }
                }
                favouritiesMap = new HashMap<>();
                sortedNames = new ArrayList<>();
                originalNames = new ArrayList<>();
                String nickName = "";
                for (int i = 0; i < responseArray.length(); i++) {
                    // Reset on each pass so an entry without a non-empty favname never inherits
                    // the previous entry's nickname.
                    nickName = "";
                    if (responseArray.getJSONObject(i).has("favname")) {
                        if (responseArray.getJSONObject(i).getString("favname").length() > 0)
                            nickName = responseArray.getJSONObject(i).getString("favname");
                    }
                    // "img" tags these models as imaging entries; the normal-order fragment builds
                    // the same models with "nor".
                    Favourities favourities_model = new Favourities(responseArray.getJSONObject(i).getInt("id"), 1, responseArray.getJSONObject(i).getString("testName"),
                            responseArray.getJSONObject(i).getString("testCategory"), responseArray.getJSONObject(i).getString("testType"), "img", "", "", "", "", "", nickName, "mobileno");
                    // The id suffix keeps same-named tests apart, e.g. testName CT Chest with id
                    // 42 gives the key CT Chest$%42.
                    originalNames.add(responseArray.getJSONObject(i).getString("testName") + "$%" + responseArray.getJSONObject(i).getInt("id"));
                    sortedNames.add(responseArray.getJSONObject(i).getString("testName") + "$%" + responseArray.getJSONObject(i).getInt("id"));
                    favouritiesMap.put(responseArray.getJSONObject(i).getString("testName") + "$%" + responseArray.getJSONObject(i).getInt("id"), favourities_model);
                }
                if (sortedNames.size() > 0)
                    noDataText.setVisibility(View.GONE);
                else
                    noDataText.setVisibility(View.VISIBLE);
                // The first display uses sortedNames, which is still in server order at this
                // point.
                adapter = new Favourities_Adapter(getActivity(), sortedNames, favouritiesMap, 1);
                favouriteList.setAdapter(adapter);
                searchView.setVisibility(View.VISIBLE);
                sortToggle.setVisibility(View.VISIBLE);

            } else {
                Util.displayDialog(getActivity(), responseObject.getString("message"), SweetAlertDialog.WARNING_TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getFavourities() {
        VO.getPostJsonmap.put(getString(R.string.getfavourities), new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject responseObject) {
                Log.v("RESPONSE IMAGING", responseObject.toString());
                updateFavourities(responseObject);
            }
        });


        // The body reads {"doctorId":{"id":<user id as int>},"testTypeLongValue":2}; a
        // JSONException is printed and the request is still sent with whatever fields were added.
        JSONObject params = new JSONObject();
        try {
            JSONObject doctor = new JSONObject();
            doctor.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            params.put("doctorId", doctor);
            params.put("testTypeLongValue", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.getPostResponse_WithAsyn(getActivity(), URLS.GET_LAB_FAVOURITES, params,
                getString(R.string.getfavourities));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pan instead of resize, so the keyboard does not shrink the list.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_favourite_order, null);
        favouriteList = (ListView) rootView.findViewById(R.id.patients_list_ID);
        noDataText = (TextView) rootView.findViewById(R.id.nodata);
        favouriteList.setSelector(R.drawable.list_selector);
        connection = new HttpPostConnection();
        sortToggle = (ToggleButton) rootView.findViewById(R.id.togglebutton);
        searchView = (SearchView) rootView.findViewById(R.id.searchView1);
        searchView.setOnQueryTextListener(this);
        // The search box is expanded and then unfocused, so the field shows without the keyboard
        // popping up.
        searchView.setIconified(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.clearFocus();
        FAVOURITIE_IMAGING_ORDER_INSTANCE = this;
        try {
            // Colours the platform's inner search_src_text field white; if the id lookup fails,
            // the resulting exception is caught and the default colours stay.
            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Enter name</font>"));
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchPlate = (TextView) searchView.findViewById(searchPlateId);
            searchPlate.setTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden until updateFavourities has a successful response to sort.
        sortToggle.setVisibility(View.GONE);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.search_layout_ID);
        Appsee.start(VO.APSEE_KEY);
        sortToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Off shows originalNames in server order; on sorts sortedNames by key, which
                // orders by testName first because the name leads the key.
                if (!arg1) {
                    adapter = new Favourities_Adapter(getActivity(), originalNames, favouritiesMap, 1);
                } else {
                    Collections.sort(sortedNames);
                    adapter = new Favourities_Adapter(getActivity(), sortedNames, favouritiesMap, 1);
                }
                favouriteList.setAdapter(adapter);

            }
        });
        // Empty lists exist before the response so the toggle has something to show;
        // favouritiesMap is only created by updateFavourities.
        sortedNames = new ArrayList<>();
        originalNames = new ArrayList<>();
        whiteView = rootView.findViewById(R.id.view_white);
        getFavourities();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only while it still points here, so tearing down an older instance does not wipe
        // a newer one's reference.
        if (FAVOURITIE_IMAGING_ORDER_INSTANCE == this)
            FAVOURITIE_IMAGING_ORDER_INSTANCE = null;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Filtering runs asynchronously and the listener shows the no-data text when nothing
            // matches; before the first response the adapter is null and the exception is caught.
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
        // An empty submit clears the list's text filter; a non-empty one filters again without a
        // listener, so the no-data text is left as it is.
        if (TextUtils.isEmpty(query)) {
            favouriteList.clearTextFilter();
        } else if (adapter != null) {
            adapter.getFilter().filter(query);
        }
        GeneralUtil.hideSoftKeyboard(getActivity());

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus() is null when nothing has focus; the exception is caught and the
            // keyboard is left alone.
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * testName is the full name$%id key; it leaves both lists and the map, and the list is rebuilt
     * from sortedNames whatever the toggle shows.
     */
    public void refereshList(String testName) {
        sortedNames.remove(testName);
        originalNames.remove(testName);
        favouritiesMap.remove(testName);
        adapter = new Favourities_Adapter(getActivity(), sortedNames, favouritiesMap, 1);
        favouriteList.setAdapter(adapter);
        // With nothing left, search and toggle are hidden and a dialog is shown whose confirm
        // closes the host activity.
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
