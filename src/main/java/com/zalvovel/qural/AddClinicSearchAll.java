/*
 * Hosts a clinic-search fragment and lets the user assign the clinics checked in it to the current
 * user. onCreate reads the "from" extra, titles the toolbar when it equals 1, stores itself in a
 * static instance field and adds the fragment with the same extra. The Add action reads the static
 * checked-id collection in StoresAdapter and shows a warning when it is null or empty. Otherwise
 * it posts the user id and those ids, keeping a progress overlay visible until the response
 * handler runs. showHide and navToAddClinic are public methods reachable through the static
 * instance.
 */
package com.zalvovel.qural;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.StoresAdapter;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddClinicSearchAll extends AppCompatActivity {

    RelativeLayout progressLayout;
    /**
     * onCreate sets this, so it always refers to the most recently created instance, even after
     * that instance has finished.
     */
    public static AddClinicSearchAll ADDCLINICSEARCH_INSTANCE;
    Menu optionsMenu;

    public void navToAddClinic() {

        // Passes from=1 to the add screen, then finishes this one so going back from the add
        // screen skips the search.
        startActivity(new Intent(getApplicationContext(), AddClinicActivity.class).putExtra("from", 1));
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient_search_all);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.icn_left);
        Appsee.start(VO.APSEE_KEY);
        // getExtras() returns null when the activity is started without extras, so callers must
        // supply "from" or this line throws.
        if (getIntent().getExtras().getInt("from") == 1) {
            ((TextView) toolbar.findViewById(R.id.toolTitleTV)).setText("Search Clinics");
        }
        ADDCLINICSEARCH_INSTANCE = this;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);

            }
        });

        Fragment allfragment = new AllClinics_Fragment();
        Bundle bundle = new Bundle();
        // The fragment receives the same "from" value, so the activity and the fragment agree on
        // the mode.
        bundle.putInt("from", getIntent().getExtras().getInt("from"));
        allfragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(R.id.addpatient_allfragment, allfragment).commit();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // showHide toggles this item by its id, 101, while onOptionsItemSelected recognises it by
        // the title "Add".
        menu.add(Menu.NONE, 101, Menu.NONE, "Add").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        optionsMenu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A null item skips the assign flow and closes the screen with the reverse animation.
        if (item != null) {
            if (item.getTitle().toString().equals("Add")) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can be null when no view has focus. The resulting
                    // exception is caught, so the assign flow continues.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String msg = "";
                // A null collection means no search has produced a selection yet, and an empty one
                // means nothing is ticked. Each case shows its own warning and stops.
                if (StoresAdapter.checkedIds != null) {

                    if (StoresAdapter.checkedIds.size() > 0) {
                    } else {
                        msg = "Please choose a clinic";
                        showAlert(msg);
                        return true;
                    }


                } else {
                    msg = "Please choose a clinic after search.";
                    showAlert(msg);
                    return true;
                }


                try {


                    Appsee.addEvent("Doctor assigned to clinic");
                    // The overlay is shown before the request and hidden in the response handler
                    // on both its success and failure paths, and also when building or sending the
                    // request throws here.
                    progressLayout.setVisibility(View.VISIBLE);
                    VO.getPostJsonmap.put(getString(R.string.assignclinics), new VO.getPostResponse() {
                        @Override
                        public void getPostJsonObject(JSONObject postresponse) {
                            try {
                                progressLayout.setVisibility(View.GONE);
                                SweetAlertDialog pDialog = new SweetAlertDialog(AddClinicSearchAll.this, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText(postresponse.getString("message"));
                                pDialog.setConfirmText("OK");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        sDialog.cancel();
                                        finish();
                                        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);


                                    }
                                });
                                pDialog.show();


                            } catch (Exception e) {
                                e.printStackTrace();
                                progressLayout.setVisibility(View.GONE);
                            }

                        }
                    });

                    JSONObject postdata = new JSONObject();


                    // Here userId is sent as a bare int, not as the nested {"id": n} object used
                    // when adding a clinic.
                    postdata.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));

                    // The JSONArray copies the ids as they are at this moment, so later changes to
                    // the selection do not affect this request.
                    postdata.put("clinicList", new JSONArray(StoresAdapter.checkedIds));


                    new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.ASSIGN_CLINICS, postdata, getString(R.string.assignclinics));

                } catch (Exception e) {
                    e.printStackTrace();
                    progressLayout.setVisibility(View.GONE);
                }

            }

        } else {
            finish();
            overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
        }

        return true;

    }

    /**
     * Warning dialog that cannot be cancelled. OK only dismisses it and leaves the screen open.
     */
    public void showAlert(String msg) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(AddClinicSearchAll.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(msg);
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                sDialog.cancel();


            }
        });
        pDialog.show();
    }

    /**
     * Needs onCreateOptionsMenu to have run first; until then optionsMenu is null and this call
     * throws.
     */
    public void showHide(boolean show) {
        optionsMenu.findItem(101).setVisible(show);

    }

}
