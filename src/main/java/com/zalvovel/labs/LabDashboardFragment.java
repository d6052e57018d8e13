/*
 * Builds the lab user's home screen: a seven-tile grid whose tapped position picks the next
 * screen. Tiles 0, 1, 2, 4 and 5 swap in another fragment through replaceFragment, which adds each
 * swap to the back stack. Tile 3 starts a separate activity, and tile 6 opens a share chooser.
 * Tiles 2, 4 and 5 first check a one-time flag in the default shared preferences. On the first tap
 * they set the flag and show a full-screen intro dialog, whose OK button opens the same screen,
 * chosen by a type code.
 */
package com.zalvovel.labs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.patient.adapters.PatientDashboardGridAdapter;
import com.zalvovel.qural.R;
import com.zalvovel.store.activity.PromotionsActivity;
import com.zalvovel.vo.VO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class LabDashboardFragment extends android.support.v4.app.Fragment implements View.OnClickListener{
    private GridView gridView;
    /**
     * The order of these images sets the tile positions that the click switch relies on.
     */
    private ArrayList<Integer> dashboardImages;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private HashMap<Integer, Integer> dashboardCount;
    private long mLastClickTime = 0;//This variable is to avoid continuous clicks
    /**
     * Kept in a field so the OK and background click handlers can cancel the intro dialog.
     */
    private Dialog dialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;


    /* Method to call gridView onItemclickListener*/
    private void setLabDashboard() {
        // The grid adapter gets the tile images and the count map, and the click listener maps
        // each tile position to its destination.
        try {
            PatientDashboardGridAdapter adapter = new PatientDashboardGridAdapter(
                    getActivity(), dashboardImages, dashboardCount);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Positions follow imagesIds in onCreateView: 0 pending orders, 1 search, 2
                    // assigned tests, 3 offers, 4 add tests, 5 recommended tests, 6 share.
                    switch (position) {

                        case 0:
                            PendingOrdersFragment pendingOrdersFragment = new PendingOrdersFragment();
                            replaceFragment(pendingOrdersFragment);
                            break;
                        case 1:
                            LabSearchOrderFragment searchOrderFragment = new LabSearchOrderFragment();
                            Bundle bundle =new Bundle();
                            // The search screen receives the user's id and a "from" value of
                            // "other" as arguments.
                            bundle.putString("id", Util._db.getAppUser().QuralUserID);
                            bundle.putString("from","other");
                            searchOrderFragment.setArguments(bundle);
                            replaceFragment(searchOrderFragment);
                            break;
                        case 2:

                                // The first tap on this tile shows the intro dialog; every later
                                // tap opens the assigned-tests screen directly.
                                if (!prefs.getBoolean("ASSIGNED_LAB_DISPLY", false)) {
                                    // commit() writes the flag before the dialog appears. So even
                                    // if the intro is closed without OK, it never shows again and
                                    // the next tap navigates straight away.
                                    prefs.edit().putBoolean("ASSIGNED_LAB_DISPLY",true).commit();

                                    // Type "1" tells the dialog's OK button to open the
                                    // assigned-tests screen.
                                    displayUserInteractionDialog(getResources().getDrawable(R.drawable.testatmylabassist), getString(R.string.testatmylab_info), "1");
                                } else {
                                    AssignedLabsFragment assignedLabsFragment = new AssignedLabsFragment();
                                    replaceFragment(assignedLabsFragment);
                                }

                            break;
                        case 3:
                            // Offers open as a separate activity, outside this fragment back
                            // stack.
                            Intent promotionsIntent = new Intent(getActivity(),PromotionsActivity.class);
                            startActivity(promotionsIntent);
                            break;
                        case 4:

                                if (!prefs.getBoolean("ADD_TEST_DISPLAY", false)) {
                                    prefs.edit().putBoolean("ADD_TEST_DISPLAY",true).commit();
                                    // Type "3" maps to the add-tests screen; the type codes do not
                                    // follow tile order.
                                    displayUserInteractionDialog(getResources().getDrawable(R.drawable.addtestassist), getString(R.string.addlab_info), "3");

                                } else {
                                    AddLabTestsFragment addLabTestsFragment = new AddLabTestsFragment();
                                    replaceFragment(addLabTestsFragment);
                                }

                            break;
                        case 5:
                            if (!prefs.getBoolean("SUGGEST_DISPLAY", false)) {
                                prefs.edit().putBoolean("SUGGEST_DISPLAY",true).commit();
                                // Type "2" maps to the recommended-tests screen.
                                displayUserInteractionDialog(getResources().getDrawable(R.drawable.recommandassist__), getString(R.string.recommanded_info), "2");
                            }else{
                                RecommendTestFragment recommendTestFragment = new RecommendTestFragment();
                                replaceFragment(recommendTestFragment);
                            }
                            break;
                        case 6://share app
                            // Shares a fixed plain-text invitation through the system chooser, so
                            // the user picks the target app.
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Install Qural");
                            String shareText = "Hey there!"+","+"\nI want to let you know that I just started using Qural app on my smartphone. It is a great healthcare app that automates all interactions between doctors, patients and medical stores. Please try it out. I\u2019m sure you will really love it! \n You can download it from here: https://download.example/app";
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                            startActivity(Intent.createChooser(shareIntent, "Share via"));
                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActivity().setTitle("Dashboard");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.new_fragment_lab_dashboard, null);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // Changing the order of this array moves tiles, so the click switch must change to match.
        Integer[] imagesIds = {R.drawable.pendingorders_png, R.drawable.searchorders_png,
                R.drawable.assignedtests_png,R.drawable.my_offers_imv,
                R.drawable.addlabtests_png, R.drawable.recommendedtest_png, R.drawable.sharelab_png};
        dashboardImages = new ArrayList<>(Arrays.asList(imagesIds));
        fragmentManager = getFragmentManager();
        // replaceFragment begins a new transaction for each navigation, as a FragmentTransaction can
        // be committed only once. Navigating away replaces this fragment, and coming back rebuilds the view
        // with a new transaction.
        fragmentTransaction = fragmentManager.beginTransaction();

        prefs =  PreferenceManager.getDefaultSharedPreferences(getActivity());
        edit  = prefs.edit();
        Appsee.start(VO.APSEE_KEY);
        setLabDashboard();
        return rootView;

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The home action is hidden because this fragment is the home screen.
        menu.findItem(R.id.action_home).setVisible(false);

    }


    /**
     * Shows a full-screen intro dialog with a transparent background and the given image. OK
     * cancels it and opens the screen for type "1", "2" or "3". Tapping the background layout only
     * cancels it. The back key also closes it, because it is cancelable.
     */
    private void displayUserInteractionDialog(Drawable drawable, String bodyText, final String type) {
        dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_interaction_dialog);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.transparent_color));
        dialog.setCancelable(true);
        RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.userLyt);
        TextView btnOk = (TextView) dialog.findViewById(R.id.btnOK);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.image_role);
        imageView.setImageDrawable(drawable);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

                // Any type other than "1", "2" or "3" just closes the dialog.
                if(type.equalsIgnoreCase("1")){
                    AssignedLabsFragment assignedLabsFragment = new AssignedLabsFragment();
                    replaceFragment(assignedLabsFragment);
                }
                else if(type.equalsIgnoreCase("2")){
                    RecommendTestFragment recommendTestFragment = new RecommendTestFragment();
                    replaceFragment(recommendTestFragment);
                }
                else if(type.equalsIgnoreCase("3")){
                    AddLabTestsFragment addLabTestsFragment = new AddLabTestsFragment();
                    replaceFragment(addLabTestsFragment);
                }
            }
        });
        // Closes the intro without navigating; the preference flag is already set, so the next
        // tile tap goes straight to the screen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Outside touches do not cancel it; since the window fills the screen, the background
        // layout handles taps instead.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Copies the current window attributes, then stretches width and height to fill the
        // screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();
    }


    /* Method to replace current fragment to next fragment*/
    private void replaceFragment(android.support.v4.app.Fragment frg) {

        try {
            // Each call starts a new transaction. Adding it to the back stack lets back return to
            // this dashboard.
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.content_frame, frg);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A call within 1000 ms of the last accepted one returns without updating the timestamp.
        // For example, with calls at 5000, 5600 and 6100 ms, the one at 5600 is ignored and the
        // one at 6100 is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden again on every resume. If nothing has focus, getCurrentFocus()
        // returns null and the exception is caught below.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(getActivity().INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
