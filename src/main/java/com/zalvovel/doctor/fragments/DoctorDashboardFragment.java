/*
 * Builds the doctor's home grid and routes each tile tap to a screen. onCreateView inflates the
 * grid and fixes the icon order. If the arguments carry an appointmentID, it opens
 * AppointmentsFragment with that appointment and user at once, then clears the arguments. onResume
 * either jumps to today's worklist, when navigate_to names doctor appointments, or attaches the
 * adapter and item listener through setDoctorDashboard. Tile positions in the listener's switch
 * follow the drawables array order. Fragment destinations go through replaceFragment, while the
 * other tiles start activities or show a choice dialog.
 */
package com.zalvovel.doctor.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.activities.DoctorLabFavouritesActivity;
import com.zalvovel.doctor.activities.DoctorSearchPatientsActivity;
import com.zalvovel.doctor.activities.QrCodeScannerActivity;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.labs.activities.MyLabsActvity;
import com.zalvovel.patient.adapters.PatientDashboardGridAdapter;
import com.zalvovel.patient.fragments.FitnessCalculatorFragmentNew;
import com.zalvovel.patient.pharmacyOrdering.activities.MyPharmaciesActivity;
import com.zalvovel.qural.HomeFragmentNew;
import com.zalvovel.qural.R;
import com.zalvovel.qural.WorkList_Fragment;
import com.zalvovel.store.activity.PromotionsActivity;
import com.zalvovel.vo.VO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DoctorDashboardFragment extends BaseFragment implements View.OnClickListener {
  
  private GridView gridView;
  private ArrayList<Integer> dashboardImages;
  private HashMap<Integer, Integer> dashboardCount;
  /**
   * Time of the last accepted tap, taken from elapsedRealtime, which keeps counting while the
   * device sleeps and is unaffected by clock changes.
   */
  private long mLastClickTime = 0L;
  
  @Override public void onClick(View v) {
    // A tap less than 1000 ms after the last accepted one is dropped. A tap at 5400 ms after one
    // at 5000 ms returns here, while one at 6100 ms is accepted and becomes the new reference
    // time.
    if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
      return;
    }
    mLastClickTime = SystemClock.elapsedRealtime();
  }
  
  
  // To create Doctors dashboard
  @SuppressLint({"InflateParams", "CommitPrefEdits"}) @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if(getActivity() != null) getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    getActivity().setTitle("Dashboard");
    final ViewGroup v = (ViewGroup)inflater.inflate(R.layout.new_doctor_dasboard, null);
    
    gridView = (GridView)v.findViewById(R.id.gridview);
    // This array order fixes the grid positions used by the switch in setDoctorDashboard, from
    // index 0 (appointments) to index 10 (favourites). Reordering it means changing the switch
    // cases too.
    Integer[] drawables = {R.drawable.appointments_png,  R.drawable.my_work_list_imv, R.drawable.searchpatients_png,   R.drawable.my_offers_imv, R.drawable.patientcharts_png,  R.drawable.mypharmacy_png,
        R.drawable.mylabs_png, R.drawable.myqr_png, R.drawable.healthcal_png, R.drawable.healthline_png,
        R.drawable.favourates_png};
    
    dashboardImages = new ArrayList<>(Arrays.asList(drawables));
    
    Appsee.start(VO.APSEE_KEY);
    if(getArguments() != null) {
      // When launched with an appointmentID, the dashboard forwards straight to
      // AppointmentsFragment and passes appointmentID and userID on.
      if(getArguments().getString("appointmentID") != null) {
        AppointmentsFragment fragment = new AppointmentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appointmentID", getArguments().getString("appointmentID"));
        bundle.putString("userID", getArguments().getString("userID"));
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        assert fragmentManager != null;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The entry goes on the back stack under the class name, so Back returns to the dashboard.
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
        // The arguments are cleared so that recreating the view does not open the appointment
        // again.
        setArguments(null);
      }
    }
    return v;
  }
  
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This is required for onPrepareOptionsMenu to be called, which hides the home action on this
    // screen.
    setHasOptionsMenu(true);
  }
  
  @Override public void onPrepareOptionsMenu(Menu menu) {
    if(menu != null) menu.findItem(R.id.action_home).setVisible(false);
  }
  
  // To set Doctors Dashboard

  private void setDoctorDashboard() {
    try {
      // A new adapter and listener are attached each time this runs, which is every resume that is
      // not redirected.
      PatientDashboardGridAdapter adapter = new PatientDashboardGridAdapter(getActivity(), dashboardImages, dashboardCount);

      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
           Fragment fragment = null;
          // Cases that start an activity or show a dialog return at once. Only the cases that set
          // fragment, or break after a failure, reach the null check at the end.
          switch(position) {
            case 0: fragment = new AppointmentsFragment(); break;
            case 1: fragment = null; Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_appointments)); gotoTodayDoctorsPatientsList(); return;
            case 2: Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_search_patients)); startActivity(new Intent(getActivity(), DoctorSearchPatientsActivity.class).putExtra("fromDashboard", true)); return;
            case 3: startActivity(new Intent(getActivity(), PromotionsActivity.class)); return;
            case 4:
              // Doctors whose specialization is Ayurvedic go straight to HomeFragmentNew. All
              // others choose in a dialog between a lab order and a patient chart. If the activity
              // is gone, no dialog shows, fragment stays null and nothing opens.
              if(VO.specialization.equalsIgnoreCase("Ayurvedic")) {
                HomeFragmentNew hfn = new HomeFragmentNew();
                VO.fromPage = "dashboard";
                fragment = hfn;
              } else {
                Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_write_prescription));
                if(getActivity() != null) {
                  final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                  dialog.setTitleText("What would you like to write?");
                  dialog.setCustomImage(R.drawable.qural_preloader);
                  dialog.setCancelText("Patient Chart");
                  dialog.setConfirmText(" Lab Order ");
                  dialog.showCancelButton(true);
                  dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override public void onClick(SweetAlertDialog sDialog) {
                      dialog.dismiss();
                      Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_lab_orders));
                      DoctorLabOrderFragment labOrderFragment = new DoctorLabOrderFragment();
                      VO.fromPage = "dashboard";
                      replaceFragment(labOrderFragment);
                    }
                  }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override public void onClick(SweetAlertDialog sDialog) {
                      dialog.dismiss();
                      Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_patients_chart));
                      DoctorPatientChartFragment patientChartFragment = new DoctorPatientChartFragment();
                      VO.fromPage = "dashboard";
                      replaceFragment(patientChartFragment);
                    }
                  }).show();
                  return;
                }
              }
              break;
            case 5: startActivity(new Intent(getActivity(), MyPharmaciesActivity.class).putExtra("showMyPharmacys", true)); return;
            case 6: startActivity(new Intent(getActivity(), MyLabsActvity.class)); return;
            // The scanner result is delivered to the hosting activity
            case 7: Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_qrcode)); getActivity().startActivityForResult(new Intent(getActivity(), QrCodeScannerActivity.class), 121); return;
            // If creating or replacing the calculator throws, the error is printed and break
            // leaves fragment null, so nothing else opens.
            case 8: try {
              replaceFragment(new FitnessCalculatorFragmentNew());  return;
            } catch(Exception e) {
              e.printStackTrace();
            }
              break;
            case 9: try {
              replaceFragment(new HealthlineFragmentNew());
              return;
            }
            catch(Exception e) { e.printStackTrace(); }
            break;
            // The dialog chooses between a fragment for other favourites and an activity for lab
            // favourites. finalDialog gives the anonymous listeners a final reference they can
            // dismiss.
            case 10: Appsee.addEvent(getString(R.string.appsee_doctor_clicks_on_fav));
              if(getActivity() != null) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                dialog.setTitleText("Which favourite would you like to choose ?");
                dialog.setCustomImage(R.drawable.qural_preloader);
                dialog.setCancelText("Lab Favourites");
                dialog.setConfirmText("Other Favourites");
                dialog.showCancelButton(true);
                final SweetAlertDialog finalDialog = dialog;
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                  @Override public void onClick(SweetAlertDialog sDialog) {
                    finalDialog.dismiss();
                    replaceFragment(new DoctorOtherFavouritesFragment());
                  }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                  @Override public void onClick(SweetAlertDialog sDialog) {
                    finalDialog.dismiss();
                    startActivity(new Intent(getActivity(), DoctorLabFavouritesActivity.class));
                  }
                }).show();
              }
              return;
          }
          if(fragment != null) replaceFragment(fragment);
        }
      });

    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  // To go to Todays doctors patients list

  private void gotoTodayDoctorsPatientsList() {
    // Shared by tile 1 and the navigate_to path in onResume, so both open the worklist with the
    // same from argument.
    Fragment worklistFragment = new WorkList_Fragment();
    Bundle bundle = new Bundle();
    bundle.putInt("from", 2);
    worklistFragment.setArguments(bundle);
    replaceFragment(worklistFragment);
  }
  
  @SuppressLint("UseSparseArrays") @Override public void onResume() {
    super.onResume();
    String navigateTo = getArguments() != null ? getArguments().getString("navigate_to") : null;
    // The arguments are cleared before navigating so the redirect happens once; a later resume
    // builds the grid instead.
    if(navigateTo != null && !navigateTo.isEmpty() && navigateTo.equalsIgnoreCase(VO.DOCTOR_APPOINTMENTS)) {
      getArguments().clear();
      gotoTodayDoctorsPatientsList();
    } else {
      setDoctorDashboard(); getUserLocationDetails();
    }
    if(getActivity() != null) Util.hide_keyboard_from(getActivity(), gridView);
  }
  
  
  public void replaceFragment(Fragment f) {
    FragmentManager fragmentManager = getFragmentManager();
    assert fragmentManager != null;
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    String fragTag = null;
    // Every destination replaces content_frame and is added to the back stack. Only
    // FitnessCalculatorFragmentNew and AppointmentsFragment, matched by class name ignoring case,
    // get their class name as the back-stack entry name. All others are added under a null name,
    // which makes a difference only when popping the stack by name.
    if(!f.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.FitnessCalculatorFragmentNew") && !f.getClass().getName().equalsIgnoreCase("com.zalvovel.doctor.fragments.AppointmentsFragment"))fragmentTransaction.replace(R.id.content_frame, f);
    else {
      fragmentTransaction.replace(R.id.content_frame, f);
      fragTag = f.getClass().getName();
    }
    fragmentTransaction.addToBackStack(fragTag);
    // commit schedules the transaction on the main thread rather than running it immediately.
    fragmentTransaction.commit();
  }
  
}
