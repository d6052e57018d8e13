/*
 * Shared base for fragments, giving subclasses helpers to hide the soft keyboard, start a location
 * lookup, load the user's stored address, show an error dialog and highlight a view with a tap
 * target. The address lookup first registers a response callback in VO.getPostJsonmap under a key,
 * then sends an asynchronous post that names the same key. The callback copies each address field
 * it finds into static VO fields and into GlobalPreferences. Every helper reads getActivity(), so
 * calls belong while the fragment is attached.
 */
package com.zalvovel;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.zalvovel.Utils.GetCurrentLocation;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
public static HealthlineFragmentNew instance;
    public void dismissKeyBoard() {
        // Setting the window mode keeps the keyboard hidden when the window regains focus later;
        // the block below hides a keyboard that is already open.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            // getCurrentFocus() returns null when no view has focus, which throws here; the catch
            // absorbs it and only the window mode above takes effect.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCurrentNewCurrentLocation() {

        try {

            // The created object is not kept, so anything it does must come from its construction.
            new GetCurrentLocation(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void getUserLocationDetails()
    {
        try {

            // The callback is stored before the request goes out, under the same "dontshowloading"
            // key passed as the last argument of the post below; changing one key without the
            // other separates them.
            VO.getPostJsonmap.put("dontshowloading", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    Log.v("RESADD", " " + response.toString());
                    try {

                        // Nothing is stored unless the response has an "address" entry.
                        if (response.has("address") && response.getString("address") != null) {

                            // Each field is copied only if present, so a missing field leaves the
                            // earlier VO value and preference untouched rather than clearing them.
                            if (response.getJSONObject("address").has("city") && response.getJSONObject("address").getString("city") != null) {
                                VO.city = response.getJSONObject("address").getString("city");
                                GlobalPreferences.setDefaults(VO.ADDRESS_CITY, VO.city, getActivity());
                            }

                            if (response.getJSONObject("address").has("state") && response.getJSONObject("address").getString("state") != null) {
                                VO.state = response.getJSONObject("address").getString("state");
                                GlobalPreferences.setDefaults(VO.ADDRESS_STATE, VO.state, getActivity());
                            }

                            if (response.getJSONObject("address").has("country") && response.getJSONObject("address").getString("country") != null) {
                                VO.countryName = response.getJSONObject("address").getString("country");
                                GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY, VO.countryName, getActivity());
                            }

                            if (response.getJSONObject("address").has("zip") && response.getJSONObject("address").getString("zip") != null) {
                                VO.zip = response.getJSONObject("address").getString("zip");
                                // The zip code is saved under the literal key "Zip_Code", not a VO
                                // constant, so readers must use that exact string.
                                GlobalPreferences.setDefaults("Zip_Code", VO.zip, getActivity());
                            }

                            if (response.getJSONObject("address").has("latitude") && response.getJSONObject("address").getString("latitude") != null) {
                                // Latitude and longitude go only to preferences; no VO field is
                                // set for them.
                                GlobalPreferences.setDefaults(VO.Latitude, response.getJSONObject("address").getString("latitude"), getActivity());
                            }

                            if (response.getJSONObject("address").has("longitude") && response.getJSONObject("address").getString("longitude") != null) {
                                GlobalPreferences.setDefaults(VO.Longitude, response.getJSONObject("address").getString("longitude"), getActivity());
                            }

                            if (response.getJSONObject("address").has("address") && response.getJSONObject("address").getString("address") != null) {
                                GlobalPreferences.setDefaults(VO.ADDRESS_ADDR, response.getJSONObject("address").getString("address"), getActivity());
                            }
                        }




                    } catch (JSONException e) {
                        // A JSONException, such as "address" not holding an object, stops the
                        // remaining fields, while those already saved stay saved.
                        e.printStackTrace();
                    }

                }
            });




            JSONObject params = new JSONObject();
            // The stored user ID must be numeric; for example "42" gives 42, but a non-numeric
            // value throws before the post, leaving the callback registered with no request sent.
            params.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));

            HttpPostConnection httpPostConnection = new HttpPostConnection();
            httpPostConnection.getPostResponse_WithAsyn(getActivity(), URLS.getUserAddress, params, "dontshowloading");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getView() returns null before the view is created or after it is destroyed, so callers get
     * null rather than an exception in those states.
     */
    public View requireView() {
        return getView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void showAlert(String message)
    {
        // Declared final so the click listener below can cancel this same dialog.
        final SweetAlertDialog aSwee = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        aSwee.setTitle(message);
        aSwee.setConfirmText("OK");
        aSwee.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                aSwee.cancel();
            }
        });
        aSwee.show();
    }


public void showTapTarget (View viewToTarget,String title,String description)
{
    // The target uses an empty description string, transparent so the view shows through, and can
    // be dismissed by tapping outside.
    TapTargetView.showFor(getActivity(),
            TapTarget.forView(viewToTarget, title, "")
                    // All options below are optional
                    .dimColor(R.color.black_87percent)
                    .transparentTarget(true)                   // Specify whether the target is transparent (displays the content underneath)
                    .textColor(android.R.color.white) // Specify a color for both the title and description text
                    .cancelable(true)// Whether tapping outside the outer circle dismisses the view
                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                    .titleTextDimen(R.dimen.title_text_size)
                    .tintTarget(false),
            new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                @Override
                public void onOuterCircleClick(TapTargetView view) {
                    super.onOuterCircleClick(view);
                    // Outer-circle clicks close the highlight explicitly after the default
                    // handling.
                    view.dismiss(true);
                }

                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);

                }

                @Override
                public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                    // Dismissal is only logged; no other state changes.
                    Log.d("TapTargetViewSample", "You dismissed me :(");
                }
            });
}
}
