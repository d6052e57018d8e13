/*
 * Shows a doctor verification screen that loads a list of medical councils and lets the user
 * submit a new item through a dialog. Both requests follow the same pattern: a callback is first
 * stored in VO.getPostJsonmap under a key, then HttpPostConnection.getPostResponse_WithAsyn is
 * called with that same key, so the asynchronous reply is routed to the callback. The council
 * reply is turned into a sorted ArrayAdapter. The dialog's reply is shown as a toast. The
 * toolbar's back icon finishes the activity.
 */
package com.zalvovel.qural;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorExistVerrifyActivity extends AppCompatActivity {

    /**
     * Stays null until the council list response arrives, and is rebuilt on each response.
     */
    ArrayAdapter<String> councilAdapter;
    HttpGetConnection getConnection = new HttpGetConnection();
    JSONObject requestParams;
    String newItemName;
    Button addButton;

    private void getMedicalCouncilList() {

        try {
            requestParams = new JSONObject();
            requestParams.put("locationIp", VO.currentAddressArray[0]);
            requestParams.put("requestFrom", "ANDROID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The key here must match the one passed to getPostResponse_WithAsyn below. It is stored
        // before the request is sent so the reply can find it, and a later registration under the
        // same key replaces this one.
        VO.getPostJsonmap.put(getString(R.string.getmedicalcouncillist), new VO.getPostResponse() {

            @Override
            public void getPostJsonObject(JSONObject jsonObject) {

                if (jsonObject != null) {
                    try {
                        JSONArray councilJsonArray = jsonObject.getJSONArray("result");
                        String councils[] = new String[councilJsonArray.length()];
                        for (int i = 0; i < councilJsonArray.length(); i++) {
                            councils[i] = (councilJsonArray.getString(i));
                        }
                        // Arrays.asList is backed by the array, so sorting the list sorts councils
                        // in place; for example ["b","a"] becomes ["a","b"] before it reaches the
                        // adapter.
                        Collections.sort(Arrays.asList(councils));

                        councilAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customlayout,
                                councils);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        try {
            // Parameters travel in the query string. The first address entry is URL-encoded, so
            // characters such as spaces become "+". String.valueOf turns a null entry into the
            // text null rather than throwing.
            String medicalcouncillistUrl = URLS.GET_MEDICAL_COUNCIL_LIST + "?locationIp="
                    + URLEncoder.encode(String.valueOf(VO.currentAddressArray[0]), "UTF-8") + "&requestFrom=ANDROID";

            new HttpPostConnection().getPostResponse_WithAsyn(this, medicalcouncillistUrl, null, getString(R.string.getmedicalcouncillist));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Appsee.start(VO.APSEE_KEY);//First initialise appsee
        setContentView(R.layout.activity_doc_exist_verify);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        addButton = (Button) findViewById(R.id.addBT);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(DoctorExistVerrifyActivity.this);
                dialog.setContentView(R.layout.adddialog);
                dialog.setTitle("Qural");
                final EditText itemInput = (EditText) dialog.findViewById(R.id.dialogaddnewitemET);
                Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newItemName = itemInput.getText().toString();
                        // Rejects empty input and input that begins with a space: "abc" passes,
                        // while "" and " abc" get the error and the dialog stays open.
                        if (itemInput.getText().toString().length() > 0 && !itemInput.getText().toString().startsWith(" ")) {

                            try {
                                JSONObject requestParams = new JSONObject();
                                // Registered on each OK press under a fixed key, so a newer press
                                // replaces the callback of an older request that is still waiting.
                                VO.getPostJsonmap.put("saveDrugAndGeneric", new VO.getPostResponse() {

                                    @Override
                                    public void getPostJsonObject(JSONObject jsonObject) {
                                        try {
                                            // A null response, or one without a message field,
                                            // throws here and is caught below, so no toast
                                            // appears.
                                            Toast.makeText(DoctorExistVerrifyActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                new HttpPostConnection().getPostResponse_WithAsyn(DoctorExistVerrifyActivity.this, URLS.SAVE_DRUG_GENERIC, requestParams, "saveDrugAndGeneric");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The dialog closes as soon as the request is issued, before any reply
                            // arrives, and also when building the request threw.
                            dialog.dismiss();
                        } else
                            itemInput.setError("This field is required");
                    }
                });

                dialog.show();
            }
        });

        setTitle("Doctor verification");
        toolbar.setTitleTextColor(Color.WHITE);
        // Set after setSupportActionBar, so the title and icon apply to the toolbar; tapping the
        // navigation icon just closes the screen.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last, after the views exist, so the council request starts only once the screen is
        // set up.
        getMedicalCouncilList();
    }

}
