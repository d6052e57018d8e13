/*
 * Lets the doctor search patients in two tabs, My Patients and All Patients, with pages supplied
 * by TabsPagerAdapter in a ViewPager. Tab taps and page swipes are kept in step: the pager updates
 * the TabLayout through its page change listener, and the tab listener moves the pager and hides
 * the keyboard. The static patientdialog_instance lets other code reach the live screen and call
 * setresult. setresult returns the picked patient to the caller with result code 100 unless the
 * fromDashboard extra was true.
 */
package com.zalvovel.doctor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.TabsPagerAdapter;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

public class DoctorSearchPatientsActivity extends AppCompatActivity implements
        ActionBar.TabListener {
    /**
     * Set in onCreate to the most recently created instance and cleared in onDestroy when it
     * still refers to that instance.
     */
    public static DoctorSearchPatientsActivity patientdialog_instance;
    public ViewPager viewPager;
    private String tabs[] = {"My Patients", "All Patients"};
    /**
     * Filled from the fromDashboard extra; getBoolean yields false when the key is absent, and a
     * value of true makes setresult do nothing.
     */
    private Boolean fromPresc = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patients_dialog_);
        patientdialog_instance = this;
        viewPager = (ViewPager) findViewById(R.id.pager);
        if (getIntent().getExtras() != null) {
            fromPresc = getIntent().getExtras().getBoolean("fromDashboard");
        }

        Appsee.start(VO.APSEE_KEY);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.patients_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_left);
        }
        getSupportActionBar().setTitle("Search Patients");

        TabsPagerAdapter mSectionsPagerAdapter = new TabsPagerAdapter(
                getSupportFragmentManager(), 1);
        viewPager.setAdapter(mSectionsPagerAdapter);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Each label is wrapped in a SpannableString with a bold span over its whole length, so
        // the tab text shows in bold.
        Spannable wordtoSpan = new SpannableString(String.valueOf(tabs[0]));
        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabLayout.addTab(tabLayout.newTab().setText(wordtoSpan));
        Spannable wordtoSpan1 = new SpannableString(String.valueOf(tabs[1]));
        wordtoSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, wordtoSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabLayout.addTab(tabLayout.newTab().setText(wordtoSpan1));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(ContextCompat.getColorStateList(getApplicationContext(),R.color.black_87percent));

        // Swiping the pager selects the matching tab; together with setCurrentItem in the tab
        // listener, this keeps both views on the same position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resets the tab text colours on every selection, then forces the keyboard hidden
                // both for later window focus and right away, before switching pages.
                tabLayout.setTabTextColors(ContextCompat.getColorStateList(getApplicationContext(),R.color.black_87percent));
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                break;

        }
        return true;
    }

    @Override
    public void onResume() {
        Log.v("PATIENT ACTIVITY", "CALLED");
        // Hides the keyboard through the shared helper before the base class resumes.
        Util.hide_keyboard_from(DoctorSearchPatientsActivity.this, viewPager);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only when it still points to this instance, so a newer screen created
        // before this one is destroyed keeps its reference.
        if (patientdialog_instance == this) {
            patientdialog_instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setCurrentItem(arg0.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
        // Reselecting only hides the keyboard; the pager stays where it is.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, name A, mobileNo 555 and id 7 give an intent with extras name, mobileno and id,
     * result code 100, and the screen then closes; lastName is only logged and is never returned.
     */
    public void setresult(String name, String lastName, String mobileNo, String id) {

        if (!fromPresc) {
            Log.i("setresult", "lastName = " + lastName);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("name", name);
            resultIntent.putExtra("mobileno", mobileNo);
            resultIntent.putExtra("id", id);
            setResult(100, resultIntent);
            finish();
            overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
        }
    }
}
