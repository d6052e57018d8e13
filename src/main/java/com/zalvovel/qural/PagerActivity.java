/*
 * Runs a role-specific onboarding slideshow and then hands the user on to that role's home screen.
 * onCreate sets up a full-screen window and an empty slide list, then init reads the "role" extra
 * and fills the list with five PagerFragment slides for that role. The list goes to a PagerAdapter
 * for the ViewPager. Reaching the last slide reveals a button; tapping it, or pressing Back,
 * stores a per-role onboarding-done flag in default SharedPreferences and starts the next
 * activity. Both exits share the role and prefs fields.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.OnBoarding.adapter.PagerAdapter;
import com.zalvovel.OnBoarding.fragments.PagerFragment;
import com.zalvovel.store.StoreDashbaordActivity;
import com.zalvovel.vo.VO;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

@SuppressWarnings({"CanBeFinal", "WeakerAccess"})
public class PagerActivity extends FragmentActivity {
    // Log tag used by newSlideFragment; derived from the class name, so it follows a rename.
    private String TAG = PagerActivity.class.getSimpleName();

    // Slides in display order. It is created in onCreate before init runs, because init adds to it
    // and then hands the same list to the adapter.
    private List<Fragment> fragments;
    TextView pagerBT;
    // Read from the launching intent in init, then reused by the button handler and onBackPressed
    // to choose the preference key and the next activity.
    String role;
    // Assigned only when the user leaves, in the click handler or in onBackPressed.
    SharedPreferences prefs;

    // Needs the content view to be set and fragments to be non-null, which is why onCreate calls
    // it last.
    private void init() {
        ViewPager vpPager = (ViewPager) findViewById(R.id.view_pager);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        pagerBT = (TextView) findViewById(R.id.pagerBT);
        // Kept hidden until the pager reaches the last slide, so the exit button cannot be used
        // from earlier slides.
        pagerBT.setVisibility(View.GONE);
        Intent intent = getIntent();
        role = intent.getStringExtra("role");
        // The role extra must be present: a switch on a null String throws NullPointerException. A
        // role that matches no case adds no slides, so the pager stays empty.
        switch (role) {
            case "Doctor":
                // Each role adds exactly five slides, at indexes 0 to 4. The 0 passed as position
                // is only written to the log by newSlideFragment and does not affect the slide.
                fragments.add(newSlideFragment(R.drawable.doctor1, 0, getString(R.string.doc_1_description)));
                fragments.add(newSlideFragment(R.drawable.doctor2, 0, getString(R.string.doc_2_description)));
                fragments.add(newSlideFragment(R.drawable.doctor3, 0, getString(R.string.doc_3_description)));
                fragments.add(newSlideFragment(R.drawable.doctor4, 0, getString(R.string.doc_4_description)));
                fragments.add(newSlideFragment(R.drawable.doctor5, 0, getString(R.string.doc_5_description)));
                break;
            case "ClinicPharmacist":
                fragments.add(newSlideFragment(R.drawable.pharmacy1, 0, getString(R.string.pharmacy_1_description)));
                fragments.add(newSlideFragment(R.drawable.pharmacy2, 0, getString(R.string.pharmacy_2_description)));
                fragments.add(newSlideFragment(R.drawable.pharmacy3, 0, getString(R.string.pharmacy_3_description)));
                fragments.add(newSlideFragment(R.drawable.pharmacy4, 0, getString(R.string.pharmacy_4_description)));
                fragments.add(newSlideFragment(R.drawable.pharmacy5, 0, getString(R.string.pharmacy_5_description)));
                break;
            case "Patient":
                fragments.add(newSlideFragment(R.drawable.patient1, 0, getString(R.string.patient_1_description)));
                fragments.add(newSlideFragment(R.drawable.patient2, 0, getString(R.string.patient_2_description)));
                fragments.add(newSlideFragment(R.drawable.patient3, 0, getString(R.string.patient_3_description)));
                fragments.add(newSlideFragment(R.drawable.patient4, 0, getString(R.string.patient_4_description)));
                fragments.add(newSlideFragment(R.drawable.patient5, 0, getString(R.string.patient_5_description)));
                break;
            case "Labs":
                fragments.add(newSlideFragment(R.drawable.lab1, 0, getString(R.string.lab_1_description)));
                fragments.add(newSlideFragment(R.drawable.lab2, 0, getString(R.string.lab_2_description)));
                fragments.add(newSlideFragment(R.drawable.lab3, 0, getString(R.string.lab_3_description)));
                fragments.add(newSlideFragment(R.drawable.lab4, 0, getString(R.string.lab_4_description)));
                fragments.add(newSlideFragment(R.drawable.lab5, 0, getString(R.string.lab_5_description)));
                break;
        }
        // The adapter is given the list after it has been filled, so it pages over the slides
        // added above.
        PagerAdapter adapterViewPager = new PagerAdapter(getSupportFragmentManager(), fragments);
        vpPager.setAdapter(adapterViewPager);
        // Attached after setAdapter so that the indicator can read the adapter's page count.
        indicator.setViewPager(vpPager);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.v("onPageScrolled", String.valueOf(position));
                // Position 4 is the fifth and last slide of every role. onPageScrolled reports the
                // page at the left edge, so this becomes true once the last page is reached. For
                // example, on a five-slide deck, swiping from index 3 to 4 finally reports
                // position 4.
                if (position == 4) {
                    pagerBT.setVisibility(View.VISIBLE);
                    // Runs on every scroll callback at position 4, and each call replaces the
                    // previous listener with an identical one.
                    pagerBT.setOnClickListener(view -> {
                        prefs = PreferenceManager.getDefaultSharedPreferences(PagerActivity.this);

                        if (role.equalsIgnoreCase("Doctor")) {
                            prefs.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).apply();
                            Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent1);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            finish();
                        }
                        if (role.equalsIgnoreCase("ClinicPharmacist")) {
                            prefs.edit().putBoolean(VO.ClinicPharmacist_ONBOARDING, true).apply();
                            Intent intent3 = new Intent(getApplicationContext(), StoreDashbaordActivity.class);
                            startActivity(intent3);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            finish();
                        }
                        if (role.equalsIgnoreCase("Patient")) {
                            // The patient flag is stored under a literal key, while the other
                            // roles use constants from VO.
                            prefs.edit().putBoolean("PATIENT_ONBOARDING", true).apply();
                            Intent intent3 = new Intent(getApplicationContext(), MainActivity.class);
                            // The "from" extra is 3 for patients and 4 for labs. Doctor and
                            // pharmacist launches carry no extras.
                            intent3.putExtra("from", 3);
                            // Forwards signup_patient only when the launching intent had it set to
                            // true, so a false or missing value is simply left out.
                            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("signup_patient"))
                                intent3.putExtra("signup_patient", getIntent().getExtras().getBoolean("signup_patient"));
                            startActivity(intent3);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            finish();
                        }
                        if (role.equalsIgnoreCase("Labs")) {
                            prefs.edit().putBoolean(VO.DIAGNOSTIC_ONBOARDING, true).apply();
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("from", 4);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.v("onPageSelected", String.valueOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.v("onPageScrollStateChan", String.valueOf(state));
            }
        });
    }

    // Packs the drawable id under "pic" and the text under "desc" in the fragment's arguments
    // bundle. PagerFragment is expected to read those two keys.
    public Fragment newSlideFragment(final int pic, int position, String description) {
        Log.i(TAG, "position1 = " + String.valueOf(position));
        Fragment fragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putInt("pic", pic);
        args.putString("desc", description);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onBackPressed() {
        // The base call runs first and normally finishes the activity. The role branches below
        // still store the onboarding flag and start the next screen, so Back works as a skip.
        super.onBackPressed();
        prefs = PreferenceManager.getDefaultSharedPreferences(PagerActivity.this);
        // Mirrors the last-slide button handler branch for branch, so both exits leave the same
        // preference and destination.
        if (role.equalsIgnoreCase("Doctor")) {
            prefs.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).apply();
            Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            finish();
        }
        if (role.equalsIgnoreCase("ClinicPharmacist")) {
            prefs.edit().putBoolean(VO.ClinicPharmacist_ONBOARDING, true).apply();
            Intent intent3 = new Intent(getApplicationContext(), StoreDashbaordActivity.class);
            startActivity(intent3);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            finish();
        }
        if (role.equalsIgnoreCase("Patient")) {
            prefs.edit().putBoolean("PATIENT_ONBOARDING", true).apply();
            Intent intent3 = new Intent(getApplicationContext(), MainActivity.class);
            intent3.putExtra("from", 3);
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("signup_patient"))
                intent3.putExtra("signup_patient", getIntent().getExtras().getBoolean("signup_patient"));
            startActivity(intent3);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            finish();
        }
        if (role.equalsIgnoreCase("Labs")) {
            prefs.edit().putBoolean(VO.DIAGNOSTIC_ONBOARDING, true).apply();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("from", 4);
            startActivity(intent);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pager);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fragments = new ArrayList<>();
        fragments.clear();

        // Starts the Appsee session with the key from VO before the slides are built.
        Appsee.start(VO.APSEE_KEY);
        init();
    }
}
