/*
 * Shows the patient dashboard: a grid of twelve image tiles, each opening either a fragment in
 * content_frame or a separate activity. onCreateView sets the activity title, keeps the soft
 * keyboard hidden, starts an Appsee session and logs two Facebook app events. onResume rebuilds
 * the grid adapter and its click handler each time the fragment resumes. The documents tile uses a
 * SharedPreferences flag: its first tap shows a full-screen helper dialog whose OK button opens
 * the documents screen, and later taps open that screen directly.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Util;
import com.zalvovel.labs.activities.MyLabsActvity;
import com.zalvovel.patient.adapters.PatientDashboardGridAdapter;
import com.zalvovel.patient.pharmacyOrdering.activities.MyOrdersActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity;
import com.zalvovel.qural.LicenseAgreementActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SearchDashboardActivity;
import com.zalvovel.scheduling.patient.PatientAppointmentsActivity;
import com.zalvovel.vo.VO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@SuppressLint("NewApi")
public class PatientDashboard extends BaseFragment implements View.OnClickListener {
    /**
     * Time in ms, from SystemClock.elapsedRealtime, of the last accepted onClick. It starts at 0
     * so the first click always passes.
     */
    private long mLastClickTime = 0;
    private GridView gridView;
    private ArrayList<Integer> dashboardImages;
    private FragmentTransaction ft;
    private Dialog dialog;
    /**
     * Default shared preferences, holding the DOCUMENTS_DISPLY flag for the documents tile.
     */
    private SharedPreferences prefs;
    private String TAG = PatientDashboard.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fragment to receive onPrepareOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    @SuppressLint("CommitTransaction")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() != null) {
            // title_TV is looked up in the activity's layout, not in this fragment's view.
            TextView title = getActivity().findViewById(R.id.title_TV);

            if (getActivity() != null)
                title.setText(getActivity().
                        getString(R.string.dashboard));

            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Array order defines grid positions: image i sits at position i in the click switch
        // below. Reorder the images and the switch cases together.
        Integer[] dashboardImageIds = {R.drawable.book_appointment_imv,
                R.drawable.my_appointments_imv, R.drawable.ordermedicine_imv,
                R.drawable.myorders_imv, R.drawable.searchfordoctors_imv, R.drawable.health_calculator_png, R.drawable.my_family_imv, R.drawable.my_documents_imv,
                R.drawable.my_pharmacies_imv, R.drawable.my_labs_imv, R.drawable.my_prescription_imv, R.drawable.my_qrcode_imv};

        dashboardImages = new ArrayList<>(Arrays.asList(dashboardImageIds));

        View dashboardLayout = LayoutInflater.from(getActivity()).inflate(R.layout.new_patient_dashboard, container, false);

        // Runs on every view creation, so returning to the dashboard starts Appsee again.
        Appsee.start(VO.APSEE_KEY);

        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        logger.logEvent("DASHBOARD_DEMO_PATIENT");
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);


        gridView = dashboardLayout
                .findViewById(R.id.gridview);

        // Begun here and again by replaceFragment before each commit. A transaction can be
        // committed only once.
        ft = getFragmentManager().beginTransaction();

        return dashboardLayout;
    }

    /**
     * Dashboard to start all dashboard selected items
     */
    private void setPatientDashboard() {
        try {
            // Passed to the adapter empty. A new map, adapter and listener are created on each
            // onResume.
            final HashMap<Integer, Integer> dashboardClickedimages = new HashMap<>();
            PatientDashboardGridAdapter adapter = new PatientDashboardGridAdapter(getActivity(), dashboardImages, dashboardClickedimages);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener((parent, view, position, id) -> {
                switch (position) {
                    case 0:
                        try {
                            Appsee.addEvent(getString(R.string.appsee_patient_clicks_myfamily_doctors));
                            Fragment fragment = new ShowFamilyMembersFragment();
                            Bundle b = new Bundle();
                            b.putString("from", "familydoctors");
                            fragment.setArguments(b);
                            replaceFragment(fragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // A user with role "Doctor" is sent to the appointments item in
                        // MainActivity; any other role opens PatientAppointmentsActivity.
                        if (Util._db.getAppUser().RoleCode.equals("Doctor")) {
                            MainActivity.instance.selectItem("Appointments", false, 100, "back_to_healthline");
                        } else
                            startActivity(new Intent(getActivity(), PatientAppointmentsActivity.class));
                        break;
                    case 2:
                        // Position 8 opens this same activity with the same extra, and also logs
                        // an Appsee event.
                        startActivity(new Intent(getActivity(), PharmacyOrderingActivity.class).putExtra("showMyPharmacys", true));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), MyOrdersActivity.class));
                        break;
                    case 4:
                        // Logged for the search tile only.
                        Appsee.addEvent(getString(R.string.appsee_patient_clicks_search));
                        startActivity(new Intent(getActivity(), SearchDashboardActivity.class));
                        break;
                    case 5:
                        try {
                            Fragment labCalculatorFragmnet = new FitnessCalculatorFragmentNew();
                            replaceFragment(labCalculatorFragmnet);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        Appsee.addEvent(getString(R.string.appsee_patient_clicks_myfamily));
                        Fragment familyRelationFragment = new AddRelationFragment();
                        replaceFragment(familyRelationFragment);
                        break;
                    case 7:
                        // On the first tap the flag is false. It is set to true before the dialog
                        // is shown, so even if the dialog is closed without OK, later taps go
                        // straight to the documents screen.
                        if(!prefs.getBoolean("DOCUMENTS_DISPLY", false)){
                            prefs.edit().putBoolean("DOCUMENTS_DISPLY", true).apply();
                            displayUserInteractionDialog(getResources().getDrawable(R.drawable.documents__),
                                    getString(R.string.documents_helper_text));
                        }else {
                            Appsee.addEvent(getString(R.string.appsee_patient_clicks_mydocs));
                            Fragment reportsFragment = new ShowFamilyMembersFragment();
                            Bundle b = new Bundle();
                            b.putString("from", "familyreports");
                            reportsFragment.setArguments(b);
                            replaceFragment(reportsFragment);
                        }
                        break;
                    case 8:
                        Appsee.addEvent(getString(R.string.appsee_patient_clicks_mypharmacies));
                        startActivity(new Intent(getActivity(), PharmacyOrderingActivity.class).putExtra("showMyPharmacys", true));
                        break;
                    case 9:
                        startActivity(new Intent(getActivity(), MyLabsActvity.class));
                        break;
                    case 10:
                        try {
                            Appsee.addEvent(getString(R.string.appsee_patient_clicks_myfamily_prescriptions));
                            Fragment reportsFragment = new ShowFamilyMembersFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "pastpresc");
                            reportsFragment.setArguments(bundle);
                            replaceFragment(reportsFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 11:
                        Appsee.addEvent(getString(R.string.appsee_patient_clicks_myqrcode));
                        // An empty BarCodePath shows a toast. Otherwise the path is opened in
                        // LicenseAgreementActivity as a "QR Code" page.
                        if (Util._db.getAppUser().BarCodePath.length() > 0) {
                            Intent intent = new Intent(getActivity(), LicenseAgreementActivity.class);
                            intent.putExtra("title", "QR Code");
                            intent.putExtra("url", Util._db.getAppUser().BarCodePath);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "No QR code found", Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_home);
        // Hides the home action while the dashboard is showing.
        item.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid and its listener are set on each resume, then the inherited
        // getUserLocationDetails is called.
        setPatientDashboard();
        getUserLocationDetails();
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks within 1000 ms of the last accepted one. For example, after a click
        // accepted at 5000 ms, a click at 5600 returns early and one at 6100 is accepted. The time
        // is updated only when a click is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    public void replaceFragment(Fragment fragment) {
        // A new transaction is begun for each call. Only FitnessCalculatorFragmentNew gets a
        // back-stack name, its class name, so FragmentManager.popBackStack can target it by name;
        // other fragments are added with a null name. Both branches do the same replace.
        ft = getFragmentManager().beginTransaction();
        String tag = null;
        if (fragment.getClass().getName()
                .equalsIgnoreCase("com.zalvovel.patient.fragments.FitnessCalculatorFragmentNew")) {

            tag = "com.zalvovel.patient.fragments.FitnessCalculatorFragmentNew";
            ft.replace(R.id.content_frame, fragment);
        } else {
            ft.replace(R.id.content_frame, fragment);
        }
        ft.addToBackStack(tag);
        ft.commit();
    }

    private void displayUserInteractionDialog(Drawable image, String text) {
        if (text != null) {
            Log.i(TAG, "text = " + text);
        }
        // The dialog is rebuilt on each call and kept in the field so the click lambdas below can
        // cancel it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_interaction_dialog);
        // The color resource fills the whole dialog window as its background.
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.black_87percent));
        dialog.setCancelable(true);

        RelativeLayout userLyt = dialog.findViewById(R.id.userLyt);
        TextView btnOk = dialog.findViewById(R.id.btnOK);

        ImageView imageView = dialog.findViewById(R.id.image_role);
        imageView.setImageDrawable(image);

        // OK closes the dialog and opens the same documents list that later taps of tile 7 open,
        // logging the same event.
        btnOk.setOnClickListener(v -> {
            dialog.cancel();
            Appsee.addEvent(getString(R.string.appsee_patient_clicks_mydocs));
            Fragment reportsFragment = new ShowFamilyMembersFragment();
            Bundle b = new Bundle();
            b.putString("from", "familyreports");
            reportsFragment.setArguments(b);
            replaceFragment(reportsFragment);
        });
        // Tapping the overlay layout only closes the dialog.
        userLyt.setOnClickListener(view -> {
            dialog.cancel();
        });

        // Outside touches cannot close it, but the back key still can because setCancelable(true)
        // was set above.
        dialog.setCanceledOnTouchOutside(false);

        // Starts from the dialog's current window attributes and sets width and height to
        // MATCH_PARENT, so the overlay covers the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        dialog.show();
    }
}
