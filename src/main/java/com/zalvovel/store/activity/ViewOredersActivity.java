/*
 * Requests the signed-in user's pharmacy orders through a Retrofit ApiInterface once onCreate has
 * set up the views and title. A loading overlay is shown before the request and hidden on success,
 * on failure, or when building the request throws. The returned array is only logged.
 */
package com.zalvovel.store.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;
import com.zalvovel.retrofit.ApiInterface;
import com.zalvovel.vo.VO;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViewOredersActivity extends BaseActivity {
    RelativeLayout loadingLayout;
    Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_oreders);
        toolbar = (Toolbar) findViewById(R.id.store_toolbar);
        loadingLayout =(RelativeLayout)findViewById(R.id.loadingover);
        Appsee.start(VO.APSEE_KEY);
        toolbar.setTitle(getString(R.string.view_orders));
        setTitle(getString(R.string.view_orders));
    getOrdersData();


    }



    private void getOrdersData(){
        loadingLayout.setVisibility(View.VISIBLE);
        try {
            // A new RestAdapter is built on every call, pointed at ApiInterface.HeadUrl with full
            // request and response logging.
            ApiInterface apiInterface=new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL)
                    .setEndpoint(ApiInterface.HeadUrl).build().create(ApiInterface.class);
            JSONObject jsonObject=new JSONObject();
            // The user id comes from the locally stored app user and is parsed as an int; a
            // non-numeric or out-of-range id throws here and reaches the catch below.
            jsonObject.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            Log.v("json",jsonObject.toString());
            apiInterface.getPharmaOrderDetails(jsonObject, new Callback<JSONArray>() {
                @Override
                public void success(JSONArray jsonElements, Response response) {
                    loadingLayout.setVisibility(View.GONE);
                    Log.v("res",jsonElements.toString());
                }

                @Override
                public void failure(RetrofitError error) {
                    loadingLayout.setVisibility(View.GONE);
                    Log.v("res",error.toString());
                }
            });
        }catch (Exception e){
            Log.v("res",e.toString());
        loadingLayout.setVisibility(View.GONE);
        }

    }

}
