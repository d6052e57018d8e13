/*
 * Orders screen with a bottom navigation bar that swaps one of three fragments (home delivery,
 * take-away or past orders) into R.id.content_frame. The fragment field tracks which one is
 * showing. onCreate shows home delivery on a fresh start, or reads back the restored fragment
 * after recreation. The navigation listener creates a new instance only when the selected type
 * differs from the current one. Every swap goes through setFragment, which adds a back-stack
 * entry, while both the back button and the toolbar back control finish the activity.
 */
package com.zalvovel.patient.pharmacyOrdering.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.patient.pharmacyOrdering.fragments.HomeDeliveryListFragment;
import com.zalvovel.patient.pharmacyOrdering.fragments.PastOrdersFragment;
import com.zalvovel.patient.pharmacyOrdering.fragments.TakeAwayOrdersFragment;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

public class PharmacyAllOrdersActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavigationView;
    /**
     * The fragment currently shown; the listener's instanceof checks rely on it matching what is
     * in content_frame.
     */
    private Fragment fragment;
    private ImageView imgHome;
    private TextView textTitle;
    private LinearLayout toolbarBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy_ordering);
        getSupportActionBar().hide();
        initializeViews();
        initializeBottomnavigation();

        // A fragment is added only on a fresh start. After recreation the fragment manager has
        // already restored one, and adding here would replace it with a new home delivery
        // fragment.
        if (savedInstanceState == null) {
            fragment = new HomeDeliveryListFragment();
            setFragment(fragment);
        } else {
            // Recovers the restored fragment so the type checks in the navigation listener still
            // see what is on screen.
            fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
    }

    private void initializeBottomnavigation() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                                                                     @Override
                                                                     public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                                                                         try {
                                                                             switch (item.getItemId()) {
                                                                                 case R.id.action_homeDelivery:
                                                                                     // Picking the tab that is already shown keeps the
                                                                                     // same instance and logs no event.
                                                                                     if (!(fragment instanceof HomeDeliveryListFragment)) {
                                                                                         fragment = new HomeDeliveryListFragment();
                                                                                         Appsee.addEvent(getString(R.string.showinghomedeliveryorders));
                                                                                     }
                                                                                     break;
                                                                                 case R.id.action_takeAway:
                                                                                     if (!(fragment instanceof TakeAwayOrdersFragment)) {
                                                                                         fragment = new TakeAwayOrdersFragment();
                                                                                         Appsee.addEvent(getString(R.string.showingtakeawayorders));
                                                                                     }
                                                                                     break;
                                                                                 case R.id.action_pastOrders:
                                                                                     if (!(fragment instanceof PastOrdersFragment)) {
                                                                                         fragment = new PastOrdersFragment();
                                                                                         Appsee.addEvent(getString(R.string.showingthepastorders));
                                                                                     }
                                                                                     break;
                                                                             }
                                                                             // Runs even when the fragment is unchanged, so
                                                                             // reselecting a tab replaces the fragment with
                                                                             // itself and still adds a back-stack entry.
                                                                             setFragment(fragment);
                                                                         } catch (Exception e) {
                                                                             e.printStackTrace();
                                                                         }
                                                                         // Returning true marks the tapped item as selected
                                                                         // in the bar.
                                                                         return true;
                                                                     }
                                                                 }
        );
    }

    private void initializeViews() {
        Appsee.start(VO.APSEE_KEY);
        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("Orders");

        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgHome.setVisibility(View.VISIBLE);

        toolbarBack = (LinearLayout) findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home closes this screen with the reverse slide animation.
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse,R.anim.right_slide_out_reverse);
            }
        });
    }

    private void setFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, but then the change may be missing if that saved state is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so the entries added by setFragment are
        // never popped. One press leaves the screen no matter how many tabs were visited.
        finish();
    }
}
