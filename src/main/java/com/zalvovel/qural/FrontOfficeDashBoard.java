/*
 * Shows a four-cell dashboard grid, and the clicked position decides the action. Positions 0 and 1
 * replace content_frame with a list fragment through the shared transaction ft, add it to the back
 * stack, commit, and begin a new transaction. Position 2 registers a callback under the key
 * "Loading", posts the user's role to URLS.SHARE_URL, and on reply opens a share chooser with the
 * server's text or a built-in default. Position 3 starts QrCodeScannerActivity for a result
 * through the host activity. The options menu hides the home item, and onClick only applies a
 * one-second debounce.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.activities.QrCodeScannerActivity;
import com.zalvovel.patient.adapters.PatientDashboardGridAdapter;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Dashboard grid for front office users: appointments, patients, sharing the app and scanning a patient QR code.
 */
public class FrontOfficeDashBoard extends Fragment  implements View.OnClickListener {

    /**
     * Holds the fragment most recently created by a grid click; each click replaces it.
     */
    private Fragment fragment = null;
    private FragmentTransaction ft;
    private GridView gridView;
    /**
     * The list order fixes grid positions, so it must stay in step with the cases of the click
     * switch.
     */
    private ArrayList<Integer> dashboardImages;
    /**
     * Elapsed-realtime timestamp of the last click that onClick accepted; 0 lets the first click
     * through.
     */
    private long mLastClickTime = 0;

    public FrontOfficeDashBoard() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onPrepareOptionsMenu is not invoked, and the home item would stay
        // visible.
        setHasOptionsMenu(true);
    }

    @SuppressLint({"CommitTransaction", "InflateParams"})
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Inflating with a null parent drops the root's layout params from XML, which is why
        // InflateParams is suppressed.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_front_office_dash_board, null);
        gridView = rootView.findViewById(R.id.gridview);
        // Position order is appointments, patients, share, scan, which must match switch cases 0
        // to 3.
        Integer[] images = {R.drawable.appointments_png,R.drawable.patients_png, R.drawable.share_png, R.drawable.scanpatientqr_png};
        dashboardImages = new ArrayList<>(Arrays.asList(images));
        // Runs every time the view is created, not once per fragment instance.
        Appsee.start(VO.APSEE_KEY);
        FragmentManager fragmentManager = getFragmentManager();
        // The assert is checked only when assertions are enabled; otherwise a null manager fails
        // at beginTransaction with a NullPointerException.
        assert fragmentManager != null;
        // Begun here and again after each commit. It is committed later from the click handler,
        // hence the CommitTransaction suppression.
        ft = fragmentManager.beginTransaction();
        setReceptionistdashBoard();
        return rootView;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //fetching menu  item
        MenuItem home_action = menu.findItem(R.id.action_home);
        //setting invisible
        home_action.setVisible(false);
    }

    private void setReceptionistdashBoard() {
        try {
            // Left empty, so the adapter receives no badge counts for any cell.
            HashMap<Integer, Integer> badges = new HashMap<>();
            PatientDashboardGridAdapter dashboardGridAdapter = new PatientDashboardGridAdapter(getActivity(),
                    dashboardImages, badges);
            gridView.setAdapter(dashboardGridAdapter);
            gridView.setOnItemClickListener((adapterView, view, i, l) -> {
                switch (i) {
                    case 0:
                        fragment       = new WorkList_Fragment();
                        Bundle bundle1  = new Bundle();
                        // WorkList_Fragment receives the argument "from" with value 2.
                        bundle1.putInt("from", 2);
                        fragment.setArguments(bundle1);
                        ft.replace(R.id.content_frame, fragment);
                        ft.addToBackStack(WorkList_Fragment.class.getName());
                        ft.commit();
                        // A committed transaction cannot be committed again, so without this fresh
                        // one the next grid click would throw IllegalStateException.
                        ft = getFragmentManager().beginTransaction();
                        break;
                    case 1:
                        fragment = new Patient_ListFragment();
                        ft.replace(R.id.content_frame, fragment);
                        ft.addToBackStack(Patient_ListFragment.class.getName());
                        ft.commit();
                        ft = getFragmentManager().beginTransaction();
                        break;
                    case 2:
                        try {
                            // Registered under "Loading", the same key passed as the last argument
                            // of the post below.
                            VO.getPostJsonmap.put("Loading", response -> {
                                try {
                                    String vlaue = "Hello friend,\n" +
                                            "I want to let you know that I just started using Qural app on my smartphone. " +
                                            "It is a great healthcare app that automates all interactions between doctors, patients " +
                                            "and medical stores. Please try it out. I’m sure you will really love it! \n" +
                                            " You can download it from here: https://download.example/app";
                                    // isNull is true both for a missing "result" key and for JSON
                                    // null, and in either case the default text is shared.
                                    if (!response.isNull("result")) {
                                        vlaue = response.getString("result");
                                    }
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Install Qural");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, vlaue);
                                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                            HttpPostConnection postConnection = new HttpPostConnection();
                            JSONObject jsonObject = new JSONObject();
                            // The request body carries the current app user's RoleCode and the
                            // fixed source "ANDROID".
                            jsonObject.put("roleForShare", Util._db.getAppUser().RoleCode);
                            jsonObject.put("requestFrom", "ANDROID");
                            postConnection.getPostResponse_WithAsyn(getActivity(), URLS.SHARE_URL, jsonObject, "Loading");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_qrcode));
                        Intent intent = new Intent(getActivity(), QrCodeScannerActivity.class);
                        // Launched from the activity rather than the fragment, so the result
                        // reaches the activity's onActivityResult with request code 121.
                        getActivity().startActivityForResult(intent, 121);
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Preventing multiple click using SystemClock
    @Override
    public void onClick(View v) {
        // Clicks at 5000 and 5600 ms: the second is dropped since 600 < 1000; a click at 6200 is
        // accepted since 1200 ≥ 1000. Dropped clicks leave mLastClickTime unchanged, so the window
        // is measured from the last accepted click.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
    }

}
