/*
 * Loads the current user's prescriptions from a web service and shows them as swipeable pages with
 * a dot indicator. getPatientHistory stores a callback in the shared VO.getPostJsonmap under a
 * string-resource key, then posts the user id with that same key, and the callback hands the reply
 * to UpdateHistory. UpdateHistory rebuilds the static VO.LIST_PRESCRIPTIONS, and
 * PrescriptionAdapter reads that list for its page count, so the list must be filled before the
 * adapter is set.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;
import com.zalvovel.store.Prescription;
import com.zalvovel.store.PrescriptionFragment;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientViewPrescriptionFragment extends Fragment {
	private CirclePageIndicator mViewPagerIndicator;
    private ViewPager mViewPager;

	SearchView searchView;
	Button searchButton;
	String queryText = "";
    private FrameLayout prescription_framelayout;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout parameters from the container are applied to
		// the root.
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.patient_history_fragment, null);
		searchButton = (Button) root
				.findViewById(R.id.patient_history_search_btn);
		searchView = (SearchView) root
				.findViewById(R.id.patient_history_search);
		searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
		searchView.setIconified(false);
		prescription_framelayout = (FrameLayout) root.findViewById(R.id.prescription_framelayout);	
		mViewPager = (ViewPager) root.findViewById(R.id.prescription_vp);
		mViewPagerIndicator = (CirclePageIndicator) root
				.findViewById(R.id.prescription_vpi);
		Appsee.start(VO.APSEE_KEY);
		((LinearLayout) root.findViewById(R.id.search_linearlayout))
				.setVisibility(View.GONE);
		// The search row was hidden just above, so the search widgets configured here stay out of
		// sight, and the fetch starts as soon as the view is built.
		getPatientHistory();
		return root;
	}

	private void getPatientHistory() {
		try {
			// The callback is put in the map before the request is sent, so it is already
			// registered under the key that the request carries.
			VO.getPostJsonmap.put(getString(R.string.patientprescription),
					new VO.getPostResponse() {

						@Override
						public void getPostJsonObject(JSONObject response) {

							UpdateHistory(response);

						}
					});
			JSONObject params = new JSONObject();
			// QuralUserID is held as text, and a non-numeric value makes parseInt throw. The catch
			// below only logs it, so no request is sent and the pager stays empty.
			params.put("userId",
					Integer.parseInt(Util._db.getAppUser().QuralUserID));
			new HttpPostConnection().getPostResponse_WithAsyn(getActivity(),
					URLS.PATIENT_VIEW_PRESCRIPTION, params,
					getString(R.string.patientprescription));

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void UpdateHistory(JSONObject response) {
		try {

			// A reply with a "fail" key shows the no-prescriptions toast. A reply with neither
			// "fail" nor "result" changes nothing on screen.
			if (!response.has("fail")) {

				if (response.has("result")) {
					JSONArray jsonArray = response.getJSONArray("result");
					// The shared list is replaced on each reply, so pages from an earlier load are
					// dropped.
					VO.LIST_PRESCRIPTIONS=new ArrayList<Prescription>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// getString turns a JSON null into the text "null", so this skips entries
						// whose prescriptionId is null.
						if(!jsonArray.getJSONObject(i).getString("prescriptionId").equals("null"))
						{
						// Every listed key, including doctor.firstName, must be present. A missing
						// one throws into the catch, leaving the list partly filled, the pager
						// unchanged and the no-data toast shown.
						Prescription prescription = new Prescription(
								jsonArray.getJSONObject(i).getString(
										"genericName"), jsonArray
										.getJSONObject(i).getString("brandName"),
								jsonArray.getJSONObject(i).getString(
										"strengthName"), jsonArray
										.getJSONObject(i).getString("unitName"),
								jsonArray.getJSONObject(i).getString("formName"),
								jsonArray.getJSONObject(i).getString("oralName"),
								jsonArray.getJSONObject(i).getString("frequency"),
								jsonArray.getJSONObject(i).getString(
										"instructionName"),
								jsonArray.getJSONObject(i).getString("duration"),
								jsonArray.getJSONObject(i).getString("quantity"),
								jsonArray.getJSONObject(i).getString(
										"quantityType"),
								jsonArray.getJSONObject(i).getJSONObject("doctor")
										.getString("firstName"),
								jsonArray.getJSONObject(i).getString(
										"prescriptionRefId"),
								jsonArray.getJSONObject(i).getString("diagnosis"),
								jsonArray.getJSONObject(i).getString(
										"numberOfRefills"),
								jsonArray.getJSONObject(i).getString(
										"bloodPressure"),
								jsonArray.getJSONObject(i).getString("weight"),
								jsonArray.getJSONObject(i).getString("pulse"),
								jsonArray.getJSONObject(i).getString("temperature"));
								prescription.setGenericInfoUrl(jsonArray.getJSONObject(i).getString("genericNameHtmlFileLoc"));	
							VO.LIST_PRESCRIPTIONS.add(prescription);
						}
					}
					
					// A fresh adapter is set on each non-empty load so that the pager reads the
					// new count from the shared list.
					if(VO.LIST_PRESCRIPTIONS.size()>0){
					prescription_framelayout.setVisibility(View.VISIBLE);
					PrescriptionAdapter adapter=new PrescriptionAdapter(getChildFragmentManager());
					mViewPager.setAdapter(adapter);
					mViewPagerIndicator.setViewPager(mViewPager);
					}
					else{
						prescription_framelayout.setVisibility(View.GONE);
					// This branch runs when every entry was skipped, and the message is taken from
					// the first entry. An empty result array makes getJSONObject(0) throw, which
					// ends in the no-data toast instead.
					Toast.makeText(
							getActivity(),
							jsonArray.getJSONObject(0).getString("messages"),Toast.LENGTH_LONG).show();
					}
					
				}
			} else {
				Toast.makeText(getActivity(),
						"No Prescriptions Found", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(getActivity(),
					"No Data Found", Toast.LENGTH_LONG).show();
		}

	}

	   public class PrescriptionAdapter extends FragmentStatePagerAdapter {

			public PrescriptionAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public int getCount() {
				// The count is read live from the static list, so it follows any later change to
				// VO.LIST_PRESCRIPTIONS.
				return VO.LIST_PRESCRIPTIONS.size();
			}

			@Override
			public Fragment getItem(int pos) {
				// Each page gets its index into VO.LIST_PRESCRIPTIONS along with the fixed second
				// argument 3.
				return PrescriptionFragment.newInstance(pos, 3);
			}
		}
   
    
}
