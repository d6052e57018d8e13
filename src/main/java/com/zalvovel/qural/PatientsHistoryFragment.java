/*
 * Looks up a patient's prescription history by mobile number and shows each prescription as a page
 * in a swipeable pager. The number comes either from fragment arguments or from the search view.
 * Arguments hide the search bar and fetch at once, while the search view copies its text into
 * searchText on every change. getPatientHistory registers a response callback under a shared tag,
 * then posts the doctor ID, number and patient ID. The callback hides the loader and passes the
 * JSON to UpdateHistory, which rebuilds the shared VO.LIST_PRESCRIPTIONS and attaches a fresh
 * adapter that reads that list.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.store.Prescription;
import com.zalvovel.store.PrescriptionFragment;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientsHistoryFragment extends Fragment {
    private FrameLayout prescriptionFrameLayout ;
    private ViewPager mViewPager;
    private CirclePageIndicator mViewPagerIndicator;
    /**
     * Current mobile number text, kept in step with the search view and sent as mobileNumber. It
     * starts empty, so the button shows the empty-number toast until something is typed.
     */
    private String searchText="";
    /**
     * Sent as the request's id field; it stays empty unless the arguments carry patientID.
     */
    private String patientID = "";
    /**
     * Loading overlay. It is shown when a request starts and hidden by the response callback or by
     * a failure while the request is being built.
     */
    private RelativeLayout initial_loader;
    /**
     * Pages over the shared VO.LIST_PRESCRIPTIONS, so the page count follows whatever list
     * UpdateHistory last stored. Each page is a PrescriptionFragment built from its position, and
     * the state-pager base lets off-screen pages be destroyed and rebuilt.
     */
    public class PrescriptionAdapter extends FragmentStatePagerAdapter {
        private PrescriptionAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return VO.LIST_PRESCRIPTIONS.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PrescriptionFragment.newInstance(position, 2);
        }


    }

    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Log.v("TAG", "In this class");
        // Inflated without a parent, so the layout_ attributes on the XML root are not resolved
        // against a container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.patient_history_fragment, null);
        Button PatientHistoryButton;

        SearchView searchView;






        PatientHistoryButton = (Button) rootView.findViewById(R.id.patient_history_search_btn);

        searchView = (SearchView) rootView.findViewById(R.id.patient_history_search);
        initial_loader = (RelativeLayout)rootView.findViewById(R.id.initial_loader);
        // The keyboard is limited to numbers because the value is a mobile number, and
        // setIconified(false) opens the field already expanded.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchView.setIconified(false);
        prescriptionFrameLayout = (FrameLayout) rootView.findViewById(R.id.prescription_framelayout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.prescription_vp);
        mViewPagerIndicator = (CirclePageIndicator) rootView
                .findViewById(R.id.prescription_vpi);
        // Arguments with mobileno mean the number is already known, so the search bar is hidden
        // and the history is fetched at once. patientID is added only when it is present.
        if(getArguments()!=null && getArguments().containsKey("mobileno")){
            rootView.findViewById(R.id.search_linearlayout).setVisibility(View.GONE);
            searchText =  getArguments().getString("mobileno");
            if(getArguments().containsKey("patientID"))
                patientID = getArguments().getString("patientID");
            getPatientHistory();

        }
        Appsee.start(VO.APSEE_KEY);

        PatientHistoryButton.setOnClickListener(v -> {
            // Users whose role code marks them inactive get an alert instead of a search.
            if(Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)){
                CustomAlerts customAlerts =new CustomAlerts(getActivity(),getString(R.string.show_title_inactive_user),getString(R.string.show_message_inactive_user));
                customAlerts.showAlert(0);
            }
            else{
                // The literal text "null" does nothing, and fewer than 10 characters is rejected.
                // For example, "98765" shows Invalid Mobile Number, while a 10-digit number
                // fetches the history.
                if(!searchText.equals("null")){
                    if(searchText.length()==0){
                        Toast.makeText(getActivity(),"Mobile Number cannot be empty",Toast.LENGTH_SHORT).show();
                    }else if(searchText.length()<10)
                    {
                        Toast.makeText(getActivity(),"Invalid Mobile Number",Toast.LENGTH_SHORT).show();

                    }else
                        getPatientHistory();
                }
            }



        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchQuerry) {
                searchText = searchQuerry;
                getPatientHistory();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String searchQuerry) {
                searchText = searchQuerry;
                return true;

            }



        });

        return rootView;
    }


    private void getPatientHistory() {
        initial_loader.setVisibility(View.VISIBLE);
        try {
            // The callback is stored under the same tag passed to getPostResponse_WithAsyn below.
            // It is registered before the request is sent so the response can reach UpdateHistory.
            VO.getPostJsonmap.put(getString(R.string.patienthistory), response-> {
                Log.v("HISTORY JSON", response.toString());
                initial_loader.setVisibility(View.GONE);
                UpdateHistory(response);

            });
            JSONObject request = new JSONObject();
            // QuralUserID is parsed to an int. A non-numeric value throws here, and the catch
            // hides the loader without sending anything.
            request.put("doctor", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            request.put("mobileNumber", searchText);
            request.put("id", patientID);
            HttpPostConnection postConnection = new HttpPostConnection();
            postConnection.getPostResponse_WithAsyn(getActivity(), URLS.PATIENT_HISTORY, request, getString(R.string.patienthistory));

        } catch (Exception e) {
            initial_loader.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * A "fail" key shows "Invalid Mobile Number". Otherwise the shared list is replaced after
     * parsing. Any missing field throws, and the catch shows "No Data Found" with the list
     * left as it was.
     */
    private void UpdateHistory(JSONObject response) {
        try {
            if (!response.has("fail")) {
                if (response.has("result")) {
                JSONArray result = response.getJSONArray("result");
                ArrayList<Prescription> prescriptions = new ArrayList<Prescription>();
                for(int jk=0;jk<result.length();jk++){

                    // Entries whose prescriptionId reads as the text null are skipped. For
                    // example, three entries with the middle one null give a two-page pager.
                    if(!result.getJSONObject(jk).getString("prescriptionId").equals("null")) {

                        // Overwritten on every kept entry, so it ends up holding the last kept
                        // entry's ID.
                        VO.resendPrescriptionID = result.getJSONObject(jk).getInt("prescriptionId");
                        // The doctor name is joined from the nested doctor object's firstName and
                        // lastName with one space between them.
                        Prescription mPrescription = new Prescription(
                                result.getJSONObject(jk).getString("genericName"),
                                result.getJSONObject(jk).getString("brandName"),
                                result.getJSONObject(jk).getString("strengthName"),
                                result.getJSONObject(jk).getString("unitName"),
                                result.getJSONObject(jk).getString("formName"),
                                result.getJSONObject(jk).getString("oralName"),
                                result.getJSONObject(jk).getString("frequency"),
                                result.getJSONObject(jk).getString("instructionName"),
                                result.getJSONObject(jk).getString("duration"),
                                result.getJSONObject(jk).getString("quantity"),
                                result.getJSONObject(jk).getString("quantityType"),
                                result.getJSONObject(jk).getJSONObject("doctor").getString("firstName")+" "+result.getJSONObject(jk).getJSONObject("doctor").getString("lastName"),
                                result.getJSONObject(jk).getString("prescriptionRefId"),
                                result.getJSONObject(jk).getString("diagnosis"),
                                result.getJSONObject(jk).getString("numberOfRefills"),
                                result.getJSONObject(jk).getString("bloodPressure"),
                                result.getJSONObject(jk).getString("weight"),
                                result.getJSONObject(jk).getString("pulse"),
                                result.getJSONObject(jk).getString("temperature"),
                                result.getJSONObject(jk).getInt("prescriptionId"),
                                result.getJSONObject(jk).getString("createdDateString"));
                        prescriptions.add(mPrescription);

                    }


                }
                // The new list replaces the shared one before the adapter is built, because
                // getCount and every page read VO.LIST_PRESCRIPTIONS.
                VO.LIST_PRESCRIPTIONS = prescriptions;
                if (VO.LIST_PRESCRIPTIONS.size() > 0) {
                    prescriptionFrameLayout.setVisibility(View.VISIBLE);
                    // A fresh adapter on the child fragment manager resets the pager to the new
                    // list, and the indicator is bound again to follow it.
                    PrescriptionAdapter adapter = new PrescriptionAdapter(getChildFragmentManager());
                    mViewPager.setAdapter(adapter);
                    mViewPagerIndicator.setViewPager(mViewPager);
                }
                else{
                    prescriptionFrameLayout.setVisibility(View.GONE);
                    // When every entry was skipped, the first entry's messages text is shown. An
                    // empty result array makes getJSONObject(0) throw, which lands in the catch
                    // and shows No Data Found instead.
                    Toast.makeText(getActivity(), result.getJSONObject(0).getString("messages"), Toast.LENGTH_LONG).show();
                }
                }
            }
            else {
                    Toast.makeText(getActivity(), "Invalid Mobile Number", Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_LONG).show();
        }

    }

}
