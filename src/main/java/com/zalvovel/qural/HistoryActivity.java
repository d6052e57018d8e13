/*
 * Builds a two-page screen in which a ViewPager, fed by a TabsPagerAdapter with two pages, is kept
 * in step with a TabLayout holding two bold tabs. The link runs both ways: swiping the pager moves
 * the selected tab, and tapping a tab sets the pager to the same position. The toolbar becomes the
 * support action bar with a back icon, and pressing it finishes the activity with a reverse slide
 * animation. A static field points to the live instance and is cleared only when that same
 * instance is destroyed.
 */
package com.zalvovel.qural;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;

import com.appsee.Appsee;
import com.zalvovel.adapters.TabsPagerAdapter;
import com.zalvovel.vo.VO;

public class HistoryActivity extends AppCompatActivity implements
		ActionBar.TabListener {

	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
    /**
     * Index 0 and 1 are the tab positions and must line up with the two pages the adapter is told
     * to create.
     */
    private String[] tabs = { "Today Added Patients", "Patient History" };


	/**
	 * Points to the most recently created instance until that instance is destroyed or another
	 * onCreate replaces it.
	 */
	public static HistoryActivity historyActivity_instance;

    Toolbar toolbar;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The ids looked up below (pager, patients_toolbar, tab_layout) must exist in this layout,
		// because findViewById returns null for an id that is not in it.
		setContentView(R.layout.activity_patients_dialog_);

		historyActivity_instance = this;

		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);

		Appsee.start(VO.APSEE_KEY);

        toolbar = (Toolbar) findViewById(R.id.patients_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_left);

        }
        // This returns the action bar backed by the toolbar installed above, so the title set next
        // is shown on that toolbar.
        actionBar = getSupportActionBar();
        actionBar.setTitle("Work List");

        // The page count of 2 matches the two tabs added below, so each tab position has a page.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 2);

		viewPager.setAdapter(mAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        SpannableString title= new SpannableString(String.valueOf(tabs[0]));
        // The bold span covers index 0 to length, which is the whole title; EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge from turning bold.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabLayout.addTab(tabLayout.newTab().setText(title));
        SpannableString title2= new SpannableString(String.valueOf(tabs[1]));
        title2.setSpan(new StyleSpan(Typeface.BOLD), 0, title2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabLayout.addTab(tabLayout.newTab().setText(title2));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Pager to tab: a swipe to page 1 selects tab 1.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab to pager: tabs were added in the same order as the pages, so tab position n
                // shows page n.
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
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, and this check keeps
        // that newer reference from being cleared.
        if (historyActivity_instance == this) {
            historyActivity_instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // android.R.id.home is sent when the toolbar navigation icon is pressed.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(
                    R.anim.right_slide_in_reverse,
                    R.anim.right_slide_out_reverse);
        }

        // True is returned for every item, so items other than home count as handled with no
        // action taken.
        return true;
    }
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * The ActionBar tab path uses the same position-to-page mapping as the TabLayout listener.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
