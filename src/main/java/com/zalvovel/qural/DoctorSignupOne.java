/*
 * Signup step screen that reads phone number, name, password and country name from the launching
 * intent's extras, then asks the server for the medical council list for that country and keeps
 * the sorted names in an adapter. A tap on the council button passes a one-second debounce and
 * then opens a picker built from that adapter. initViews must run before getMedicalCouncilList,
 * because the request reads countryName and only initViews sets it.
 */
package com.zalvovel.qural;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorSignupOne extends BaseActivity implements View.OnClickListener{
    private Button btn_spinner_medical_council_no;
    /**
     * Copied from the launching intent's extras; all four stay null when the intent carries no
     * extras.
     */
    private String docPhno,docName,docPassword,countryName;
    ArrayAdapter<String> medicalCouncilAdapter;

    /**
     * Elapsed-realtime stamp of the last accepted tap; starting at 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_signup_one);
        initViews();
        Appsee.start(VO.APSEE_KEY);
        getMedicalCouncilList();
    }


    private void getMedicalCouncilList() {
        // The handler is stored under a string key before the request starts, and the request
        // below is given that same key.
        VO.getPostJsonmap.put(getString(R.string.getmedicalcouncillist), new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject responseObject) {

                if (responseObject != null) {


                    try {
                        String[] council_list=null;
                        JSONArray jarray = responseObject.getJSONArray("result");
                        council_list = new String[jarray.length()];

                        for(int i=0 ;i<jarray.length(); i++){

                            String  councilName = jarray.getString(i);
                            council_list[i] = councilName;


                        }
                        // Arrays.asList is backed by council_list, so this sorts the array itself
                        // alphabetically before the adapter wraps it.
                        Collections.sort(Arrays.asList(council_list));
                        // Until this runs the adapter field is null, so a tap before the response
                        // arrives hands null to the picker.
                        medicalCouncilAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                R.layout.spinner_customlayout, council_list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        try {
            HttpPostConnection httpPostConnection = new HttpPostConnection();

            // With no extras countryName is null, and String.valueOf sends the text "null" as the
            // encoded locationIp value.
            String postURL = URLS.GET_MEDICAL_COUNCIL_LIST+ "?locationIp="+URLEncoder.encode(String.valueOf(countryName), "UTF-8")+"&requestFrom=ANDROID";

            httpPostConnection.getPostResponse_WithAsyn(this, postURL, null, getString(R.string.getmedicalcouncillist));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViews() {
        btn_spinner_medical_council_no = (Button) findViewById(R.id.spinner_medical_council_no);
        btn_spinner_medical_council_no.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            docPhno = extras.getString("phonenum");
            docName = extras.getString("name");
            docPassword = extras.getString("password");
            countryName = extras.getString("countryName");
        }
    }

    private void pressedOnClick(View v) {


        switch (v.getId()) {


            case R.id.spinner_medical_council_no:
                showdialog_forspinner(btn_spinner_medical_council_no, 3,medicalCouncilAdapter);
                break;

        }
    }

    @Override
    public void onClick(View v) {

        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // Only accepted taps move the window: after a tap at 5000 ms, one at 5600 ms is dropped
        // and one at 6100 ms passes.
        mLastClickTime = SystemClock.elapsedRealtime();

        pressedOnClick(v);
    }


}
