/*
 * Searches clinics by city and lists the results. Submitting the search box posts the query as
 * cityName to the all-clinics endpoint, and the reply comes back through a callback stored in
 * VO.getPostJsonmap. That callback hides the loading overlay and hands the JSON to updateList.
 * updateList either fills the list through StoresAdapter or, when the first result has the id
 * "null", reports the server's message as a toast or as an alert offering to add a clinic. A
 * global layout listener watches the list layout's visible height to hide a white view while the
 * soft keyboard is up, and onDestroyView removes it; inactive users get an alert instead of a
 * search.
 */
package com.zalvovel.qural;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllClinics_Fragment extends Fragment implements SearchView.OnQueryTextListener {

    ListView clinicsList;
    HttpGetConnection getConnection;
    HttpPostConnection postConnection;
    /**
     * Only reset to an empty array when no clinics come back; the adapter receives its own name
     * array.
     */
    String[] clinicNames;
    RelativeLayout loadingLayout;
    StoresAdapter storesAdapter;
    /**
     * Holds the last Clinic built in updateList's loop.
     */
    Clinic currentClinic;
    SearchView searchView;
    TextView clinicSearchHint;
    RelativeLayout listLayout;
    View whiteView;
    ViewTreeObserver.OnGlobalLayoutListener keypadListener;
    /**
     * Hides the soft keyboard for the window that owns windowToken; flag 0 places no restriction
     * on how the keyboard was shown.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }


    private void getClinicsLists(String name, String value) {
        // The overlay stays visible until the reply callback runs. If building the body fails, it
        // is hidden at once, but the request is still sent with the incomplete body.
        loadingLayout.setVisibility(View.VISIBLE);
        // The callback is stored under the getallclinics string, the same string given as the
        // post's last argument, and is registered before the request starts.
        VO.getPostJsonmap.put(getString(R.string.getallclinics), new VO.getPostResponse() {

            @Override

            public void getPostJsonObject(JSONObject jObject) {

                loadingLayout.setVisibility(View.GONE);
                updateList(jObject);

            }
        });

        JSONObject json = new JSONObject();
        try {
            // The body carries a single field; from onQueryTextSubmit it is cityName set to the
            // submitted text.
            json.put(name, value);

        } catch (JSONException e) {
            e.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
        }
        postConnection.getPostResponse_WithAsyn(getActivity(), URLS.GETAll_CLINICS, json, getString(R.string.getallclinics));
    }

    private void setupSearchView() {
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Search");

        try {
            // Replaces the plain hint above with a grey one. The search text view is looked up by
            // its framework id, and any failure, such as the id not being found, is logged and
            // leaves the default colors.
            searchView.setQueryHint(Html.fromHtml("<font color = #7F7F7F>" + "Search" + "</font>"));
            TextView searchEditText = (TextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
            searchEditText.setTextColor(Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getArguments() != null) {
            // With from equal to 1 the hint is set back to plain text, replacing the grey one.
            if (getArguments().getInt("from") == 1) {
                searchView.setQueryHint("Search");
            }
        }
    }

    Button actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup clinicsView = (ViewGroup) inflater.inflate(R.layout.fragment_clinics, null);
        clinicsList = (ListView) clinicsView.findViewById(R.id.patients_list_ID);
        clinicsList.setTextFilterEnabled(true);
        getConnection = new HttpGetConnection();
        postConnection = new HttpPostConnection();
        searchView = (SearchView) clinicsView.findViewById(R.id.searchView1);
        loadingLayout = (RelativeLayout) clinicsView.findViewById(R.id.load_indicatorID);
        // Expanding the SearchView and then clearing focus leaves the box open but not focused.
        searchView.setIconified(false);
        searchView.clearFocus();
        setupSearchView();
        clinicSearchHint = (TextView) clinicsView.findViewById(R.id.clinicSearchHintTV);
        Appsee.start(VO.APSEE_KEY);
        actionButton = (Button) clinicsView.findViewById(2131362176);

        whiteView = clinicsView.findViewById(R.id.view_white);
        listLayout = (RelativeLayout) clinicsView.findViewById(R.id.patient_list_layout);
        // The listener is kept in keypadListener so that onDestroyView can remove the same
        // instance.
        listLayout.getViewTreeObserver().addOnGlobalLayoutListener(keypadListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                listLayout.getWindowVisibleDisplayFrame(r);

                // Example: a 1920 px root with a 1100 px visible frame gives 820, above the 100 px
                // threshold, so the white view is hidden; at 100 px or less it is shown.
                int heightDiff = listLayout.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    whiteView.setVisibility(View.GONE);
                } else {
                    whiteView.setVisibility(View.VISIBLE);
                }
            }
        });

        return clinicsView;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops it from running against the views of a destroyed layout.
        listLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keypadListener);
        super.onDestroyView();
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        try {
            // Only an empty query shows the hint; non-empty text leaves it as it is, and
            // updateList hides it when results arrive.
            if (newText.length() <= 0) {
                clinicSearchHint.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // Users whose RoleCode equals VO.USER_INACTIVE get an alert, and no request is made.
        if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
            CustomAlerts cu_alert = new CustomAlerts(getActivity(), getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user));
            cu_alert.showAlert(0);
        } else {
            TextUtils.isEmpty(query);
            try {
                // The submitted text is sent as cityName; any exception from closing the keyboard
                // or starting the request is logged.
                closeKeyboard(getActivity(), searchView.getWindowToken());
                getClinicsLists("cityName", query);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true tells SearchView the submit was handled, so its default action does not
        // run.
        return true;
    }

    private void showAlert(String message) {
        // The keyboard is hidden through the white view's window token before the dialog appears.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(whiteView.getWindowToken(), 0);
        final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText(message);
        alertDialog.setCancelText("Cancel");
        alertDialog.setConfirmText("Add Clinic");
        alertDialog.showCancelButton(true);
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
                // Confirm relies on the static AddClinicSearchAll.ADDCLINICSEARCH_INSTANCE to open
                // the add-clinic screen.
                AddClinicSearchAll.ADDCLINICSEARCH_INSTANCE.navToAddClinic();
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        }).show();
    }

    private void updateList(JSONObject jObject) {
        try {
            JSONArray jArr = jObject.getJSONArray("result");
            // A first entry whose id is the text "null" means no clinics matched. An empty result
            // array makes getJSONObject(0) throw, and the outer catch logs it without changing the
            // screen.
            if (!jArr.getJSONObject(0).getString("id").equalsIgnoreCase("null")) {
                clinicSearchHint.setVisibility(View.GONE);
                try {

                    HashMap<String, Clinic> contacts = new HashMap<String, Clinic>();
                    // name keeps one entry per result in reply order, while contacts is keyed by
                    // clinicName, so a repeated name keeps only its last Clinic.
                    String[] name = new String[jArr.length()];
                    for (int i = 0; i < jArr.length(); i++) {
                        currentClinic = new Clinic(jArr.getJSONObject(i));


                        name[i] = jArr.getJSONObject(i).getString("clinicName");

                        contacts.put(jArr.getJSONObject(i).getString("clinicName"), currentClinic);
                    }
                    // Arrays.asList is backed by name, so sorting the list sorts name itself and
                    // the adapter receives alphabetical names. The order is case-sensitive: for
                    // example, ["apex", "Zen"] becomes ["Zen", "apex"].
                    List<String> mStringList = Arrays.asList(name);
                    Collections.sort(mStringList);

                    // Counts distinct clinic names, which can be fewer than the entries in name
                    // when names repeat.
                    VO.totalCount = contacts.size();
                    storesAdapter = new StoresAdapter(getActivity(), name, contacts, "3");
                    clinicsList.setAdapter(storesAdapter);
                    clinicsList.setTextFilterEnabled(true);
                    searchView.setVisibility(View.VISIBLE);
                    AddClinicSearchAll.ADDCLINICSEARCH_INSTANCE.showHide(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while building the list hides the search box and shows a generic
                    // toast.
                    searchView.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                }
            } else {
                clinicNames = new String[]{};
                // Without arguments the server message appears as a toast, and with from equal to
                // 1 as an alert offering to add a clinic; any other from value shows nothing.
                if (getArguments() == null) {
                    Toast.makeText(getActivity(), jArr.getJSONObject(0).getString("message"), Toast.LENGTH_SHORT).show();
                } else if (getArguments().getInt("from") == 1) {
                    showAlert(jArr.getJSONObject(0).getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
