/*
 * Shows a list of prescriptions, either the app user's own or a relative's, fetched over HTTP,
 * with an empty-state message linking to the documents screen. onCreate wires the toolbar, the
 * empty-state link and the row clicks, then calls getPatientHistory. getPatientHistory registers
 * UpdateHistory in VO.getPostJsonmap and posts the request under the same key. UpdateHistory
 * rebuilds the shared static VO.LIST_PRESCRIPTIONS and fills the list or shows the empty text. A
 * row click passes only the row index, so the viewer depends on that shared list.
 */
package com.zalvovel.patient;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.PrescriptionListAdapter;
import com.zalvovel.qural.R;
import com.zalvovel.store.Prescription;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowPrescriptionsListActivity extends AppCompatActivity {

    private ListView listView;
    private TextView noRXTV;
    /**
     * Family member id from the "memId" extra; gotoDocs forwards it and it stays null when the
     * extra is absent or the text null.
     */
    private String id;
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Appsee.start(VO.APSEE_KEY);
        Log.v("Activity", "ShowPrescriptionsListActivity");
        setContentView(R.layout.fragment_patient_prescriptions_list);

        final Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        tb.setNavigationIcon(R.drawable.icn_left);

        TextView tvSupportActionBarTitle = tb.findViewById(R.id.toolbar_title);
        tvSupportActionBarTitle.setText(getResources().getString(R.string.patient));
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse,
                        R.anim.right_slide_out_reverse);
            }
        });
        // The title is set again to the list label; later in onCreate it may be prefixed with the
        // "firstname" extra.
        tvSupportActionBarTitle = tb.findViewById(R.id.toolbar_title);
        tvSupportActionBarTitle.setText(getResources().getString(R.string.prescription_list));

        noRXTV = findViewById(R.id.newRxAddTV);
        Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        noRXTV.setTypeface(font);

        // Empty-state text ending in a clickable link to the documents screen
        SpannableStringBuilder spanTxt = new SpannableStringBuilder("When your doctor sends prescriptions using Qural you’ll see them here.\n\nWant to store your current paper prescriptions securely?" + "  Upload them by ");
        spanTxt.append(getString(R.string.click));
        // The span covers only the appended click text: if the prefix is 130 characters and the
        // click string is 5, it spans 130 to 135.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoDocs();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.aqua));
                ds.setUnderlineText(true);
            }
        }, spanTxt.length() - getString(R.string.click).length(), spanTxt.length(), 0);

        // Without LinkMovementMethod the TextView would not deliver touches to the ClickableSpan,
        // so gotoDocs would never run.
        noRXTV.setMovementMethod(LinkMovementMethod.getInstance());
        noRXTV.setText(spanTxt, TextView.BufferType.SPANNABLE);

        listView = findViewById(R.id.prescriptions_list_ID);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), ViewPatientPrescriptionActivity.class);
                // The row's position in VO.LIST_PRESCRIPTIONS, which the viewer reads as an int.
                i.putExtra("id", position);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });


        // 1 = own prescriptions, 2 = a relative's prescriptions
        int type = 2;
        // An "id" extra of "ME" selects the user's own list; any other value is treated as a
        // relative's numeric id, parsed in getPatientHistory.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("id").equals("ME"))
                type = 1;
            else type = 2;
        }
        // The request is sent before name and id are read, which is fine because only gotoDocs
        // uses them, and only after a click.
        getPatientHistory(type);
        // Extras missing or holding the text null, in any letter case, are ignored here and below.
        if (getIntent().getExtras() != null && !getIntent().getExtras().getString("firstname", "null").equalsIgnoreCase("null"))
            tvSupportActionBarTitle.setText(getIntent().getExtras().getString("firstname") + " " + getResources().getString(R.string.prescription_list));
        if (getIntent().getExtras() != null && !getIntent().getExtras().getString("familyMemName", "null").equalsIgnoreCase("null"))
            name = getIntent().getExtras().getString("familyMemName");
        if (getIntent().getExtras() != null && !getIntent().getExtras().getString("memId", "null").equalsIgnoreCase("null"))
            id = getIntent().getExtras().getString("memId");
    }


    private void getPatientHistory(int type) {
        try {
            // The callback is stored under the same string resource key that is passed to the
            // request, linking the response to UpdateHistory.
            VO.getPostJsonmap.put(getString(R.string.patientprescription), new VO.getPostResponse() {
                public void getPostJsonObject(JSONObject jsonObj) {
                    UpdateHistory(jsonObj);
                }
            });
            JSONObject json = new JSONObject();
            if (type == 1) {
                // A non-numeric user id makes parseInt throw; the catch below then swallows it, so
                // no request is sent and the screen keeps its layout defaults.
                json.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.PATIENT_VIEW_PRESCRIPTION, json, getString(R.string.patientprescription));
            } else if (type == 2) {
                json.put("id", Integer.parseInt(getIntent().getExtras().getString("id")));
                new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.PATIENT_VIEW_RELATIVE_PRESCRIPTION, json, getString(R.string.patientprescription));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void UpdateHistory(JSONObject jsnobj) {
        try {

            // A "fail" key always leads to the empty state; a reply with neither "fail" nor
            // "result" changes nothing on screen.
            if (!jsnobj.has("fail")) {
                if (jsnobj.has("result")) {
                    JSONArray array = jsnobj.getJSONArray("result");
                    // The shared list is replaced, not appended to, so indexes handed to the
                    // viewer match the adapter built from this reply.
                    VO.LIST_PRESCRIPTIONS = new ArrayList<Prescription>();
                    for (int i = 0; i < array.length(); i++) {
                        // Entries whose prescriptionId is the text "null" are dropped, so list
                        // positions count only the kept entries.
                        if (!array.getJSONObject(i).getString("prescriptionId").equals("null")) {
                            // Any missing key throws JSONException, which jumps to the catch and
                            // shows the empty state even if earlier entries were already added to
                            // the shared list.
                            Prescription prescription = new Prescription(array.getJSONObject(i).getString("genericName"), array.getJSONObject(i).getString("brandName"),
                                    array.getJSONObject(i).getString("strengthName"), array.getJSONObject(i).getString("unitName"), array.getJSONObject(i).getString("formName"),
                                    array.getJSONObject(i).getString("oralName"), array.getJSONObject(i).getString("frequency"), array.getJSONObject(i).getString("instructionName"),
                                    array.getJSONObject(i).getString("duration"), array.getJSONObject(i).getString("quantity"), array.getJSONObject(i).getString("quantityType"),
                                    array.getJSONObject(i).getJSONObject("doctor").getString("firstName") + " " + array.getJSONObject(i).getJSONObject("doctor").getString("lastName"),
                                    array.getJSONObject(i).getString("prescriptionRefId"), array.getJSONObject(i).getString("diagnosis"), array.getJSONObject(i).getString("numberOfRefills"),
                                    array.getJSONObject(i).getString("bloodPressure"), array.getJSONObject(i).getString("weight"), array.getJSONObject(i).getString("pulse"),
                                    array.getJSONObject(i).getString("temperature"));
                            prescription.setGenericInfoUrl(array.getJSONObject(i).getString("genericNameHtmlFileLoc"));
                            prescription.setDate(array.getJSONObject(i).getString("createdDateString"));
                            VO.LIST_PRESCRIPTIONS.add(prescription);
                        }
                    }
                    // An empty "result" array, or one where every entry was skipped, gives the
                    // empty state.
                    if (VO.LIST_PRESCRIPTIONS.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(new PrescriptionListAdapter(this, VO.LIST_PRESCRIPTIONS));
                    } else {
                        listView.setVisibility(View.GONE);
                        noRXTV.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                listView.setVisibility(View.GONE);
                noRXTV.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listView.setVisibility(View.GONE);
            noRXTV.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the documents screen with the stored member id and name, which are null when those
     * extras were absent. It then finishes this activity, so going back does not return here.
     */
    public void gotoDocs() {

        Intent intent = new Intent(this, PatientDocumentsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);

        startActivity(intent);
        finish();

    }
}
