/*
 * Opens a doctor search screen that asks the server for doctors with fixed location arguments. It
 * starts an Appsee session, shows a loader, and reads an access token from private shared
 * preferences. It then builds a Retrofit 1 RestAdapter against ApiInterface.HeadUrl and makes one
 * asynchronous call. The result is only logged, and the loader is hidden again.
 */
package com.zalvovel.patient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.appsee.Appsee;
import com.google.gson.JsonObject;
import com.zalvovel.BaseActivity;
import com.zalvovel.qural.R;
import com.zalvovel.retrofit.ApiInterface;
import com.zalvovel.vo.VO;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PatientSearchDoctor extends BaseActivity
{
    /**
     * Overlay that stays visible while the doctor request is in flight.
     */
    private RelativeLayout initial_loader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_search_doctor);
        initial_loader = findViewById(R.id.connecting_doctor_loader);
        // Starts Appsee with the key kept in VO.
        Appsee.start(VO.APSEE_KEY);
        getDoctorSearchByCurrentLocation();

    }

    private void getDoctorSearchByCurrentLocation()
    {
        initial_loader.setVisibility(View.VISIBLE);
        // The token is read from the "qural_app_firebase" preferences file; if none is stored, it
        // falls back to an empty string.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);
        String token = preferences.getString("accessToken","");
        Map<String, String> mAuthHeader = new HashMap<>();
        mAuthHeader.put("Content-Type", "application/json");
        assert token != null;
        // The token is passed as the Authorization value exactly as stored, with nothing added to
        // it here.
        mAuthHeader.put("Authorization", token);
        // BASIC logging keeps the Authorization header out of the log
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.BASIC).setEndpoint(ApiInterface.HeadUrl).build();
        // Builds a proxy that implements ApiInterface over the adapter's endpoint.
        ApiInterface apiInterface = restAdapter.create(ApiInterface.class);
        try
        {
            // The location arguments are fixed here, and the positional values after them take
            // their meaning from ApiInterface. The callback runs once the call completes.
            apiInterface.getAllDoctorsBYCurrentLocation(mAuthHeader.get("Content-Type"), mAuthHeader.get("Authorization"), "Hyderabad","Telangana", "India", "Default", "", "0", "11437", "0", "YES", "NO", new retrofit.Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response)
                {
                    // A null body leaves the loader on screen.
                    if (jsonObject != null)
                    {
                        Log.v("Exception", jsonObject.toString());
                        initial_loader.setVisibility(View.GONE);
                    }

                }

                @Override
                public void failure(RetrofitError error)
                {
                    Log.v("Exception", error.toString());
                    // Both the failure path and the exception path below hide the loader, so the
                    // screen is not left blocked.
                    initial_loader.setVisibility(View.GONE);
                }
            });
        }
        catch (Exception e)
        {
            Log.v("Exception", e.toString());
            initial_loader.setVisibility(View.GONE);
        }
    }

}
