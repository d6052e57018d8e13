/*
 * Runs the onboarding flow. onCreate sets the layout, and initViews reads the "type_of_user" extra
 * and starts one asynchronous Retrofit request. On success, Gson turns the response's
 * "OnBoardingData" array into models, and getBundle wraps each model as a fragment argument
 * bundle. The resulting list backs a PagerAdapter on the ViewPager. Both callbacks hide
 * main_loader, the only state shared between the request start and its outcome.
 */
package com.zalvovel.OnBoarding.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvovel.BaseActivity;
import com.zalvovel.OnBoarding.adapter.PagerAdapter;
import com.zalvovel.OnBoarding.fragments.PagerFragment;
import com.zalvovel.OnBoarding.models.OnBoardingScreenModel;
import com.zalvovel.qural.R;
import com.zalvovel.retrofit.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches the onboarding screens for one user type and pages through a PagerFragment for each entry.
 */
public class OnBoardingScreenActivity extends BaseActivity {
    /**
     * Shown when the request starts and hidden again in both success and failure.
     */
    private RelativeLayout main_loader;
    String userType;
    private List<Fragment> fragments;
    OnBoardingScreenModel screenModel;
    private List<OnBoardingScreenModel> onBoardingScreensList;

    private void initViews() {
        main_loader = (RelativeLayout) findViewById(R.id.main_loader);
        fragments = new ArrayList<>();
        fragments.clear();

        // When the extra is absent, userType stays null and the request is still sent with that
        // null value.
        if (getIntent().getStringExtra( "type_of_user" ) != null) {
            userType = getIntent().getStringExtra( "type_of_user" );
        }
        getOnBoardingData();
    }

    private void getOnBoardingData() {

        main_loader.setVisibility( View.VISIBLE );
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint( ApiInterface.HeadUrl )
                .build();

        ApiInterface apiService =
                restAdapter.create( ApiInterface.class );

        apiService.getOnBoardingScreenByUsertype( userType, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                main_loader.setVisibility( View.GONE );

                if (result != null) {
                    main_loader.setVisibility( View.GONE );
                    screenModel = new OnBoardingScreenModel();
                    onBoardingScreensList = new ArrayList<>();


                    // Gson's fromJson returns null for a null element, so a response without
                    // "OnBoardingData" leaves the list null and is caught by the check below.
                    onBoardingScreensList = new Gson().fromJson( result.getAsJsonArray( "OnBoardingData" ), new TypeToken<List<OnBoardingScreenModel>>() {
                    }.getType() );
                    // With a null or empty list, no adapter is set. The loader is already hidden,
                    // so the pager stays blank without any message.
                    if (onBoardingScreensList != null && onBoardingScreensList.size() > 0) {
                        for (int i = 0; i < onBoardingScreensList.size(); i++) {
                            // Fragments are added in array order, so entry 0 becomes the first
                            // page. The position argument is passed but not stored.
                            fragments.add( getBundle( i, onBoardingScreensList.get( i ).getPic().toString(), onBoardingScreensList.get( i ).getDescription().toString() ) );
                        }
                        ((ViewPager) findViewById( R.id.onboarding_pager )).setAdapter( new PagerAdapter( getSupportFragmentManager(), fragments ) );

                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                main_loader.setVisibility( View.GONE );
                // Shows the RetrofitError's string form as a short toast.
                Toast.makeText( OnBoardingScreenActivity.this, error.toString(), Toast.LENGTH_SHORT ).show();

            }
        } );


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Must come before initViews, whose findViewById calls need this layout in place.
        setContentView( R.layout.onboarding_screen_layout );
        initViews();
    }

    /**
     * Stores pic and desc as string arguments under the keys "pic" and "desc", which PagerFragment
     * looks up. Pos is not used.
     */
    public android.support.v4.app.Fragment getBundle(int pos, String pic, String desc) {
        android.support.v4.app.Fragment f = new PagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString( "pic", pic );
        bundle.putString( "desc", desc );
        f.setArguments( bundle );
        return f;
    }
}
