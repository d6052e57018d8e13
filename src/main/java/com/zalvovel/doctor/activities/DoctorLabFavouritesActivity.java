/*
 * Shows favourite orders in two tabs, Lab orders and Imaging orders, which share one FrameLayout
 * container. onCreate sets up the toolbar and adds both tabs. It then commits the normal-order
 * fragment into the container and attaches a tab listener that swaps in a new fragment for the
 * chosen tab. onResume hides the soft keyboard each time the screen comes back. The nested
 * SectionsPagerAdapter maps positions 0 and 1 to the same two fragment types and gives them
 * titles.
 */
package com.zalvovel.doctor.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.qural.FavouriteImagingOrderFragment;
import com.zalvovel.qural.FavouriteNormalOrderFragment;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

public class DoctorLabFavouritesActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Holds the FrameLayout that serves as the fragment container; it is not a pager.
     */
    private FrameLayout mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_lab_favourites);
        Appsee.start(VO.APSEE_KEY);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (FrameLayout) findViewById(R.id.pagerFragment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Lab Favourites");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first and then overriding the transition makes the close use the
                // reverse slide animation instead of the default one.
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Lab orders"));
        tabLayout.addTab(tabLayout.newTab().setText("Imaging orders"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The first tab added to an empty TabLayout is selected, and the listener is attached only
        // afterwards, so no selection callback fires for it; this commit fills the container to
        // match tab 0.
        FavouriteNormalOrderFragment fragment = new FavouriteNormalOrderFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pagerFragment, fragment);
        fragmentTransaction.commit();
        // Each selection puts a fresh fragment in the container with replace(), so the
        // fragment shown earlier is removed from the fragment manager.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order the tabs were added: 0 is Lab orders with the
                // normal-order fragment and 1 is Imaging orders; any other position changes
                // nothing.
                if(tab.getPosition() == 0){
                    FavouriteNormalOrderFragment fragment = new FavouriteNormalOrderFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.pagerFragment, fragment);
                    fragmentTransaction.commit();
                }
                else if(tab.getPosition() == 1){
                    FavouriteImagingOrderFragment fragment = new FavouriteImagingOrderFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.pagerFragment, fragment);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab already shown does nothing, so the current fragment and its state
            // stay in place.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus, which throws here; the catch
            // only prints the trace, so resuming still continues.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a new fragment on each call, and null for any position beyond the two
            // counted by getCount.
            if(position == 0){
                return new FavouriteNormalOrderFragment();
            }
            else if(position == 1){
                return new FavouriteImagingOrderFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles Normal and Imaging differ from the tab labels set in onCreate; other
            // positions get null.
            switch (position) {
                case 0:
                    return "Normal";
                case 1:
                    return "Imaging";
            }
            return null;
        }
    }
}
