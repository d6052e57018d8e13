/*
 * Lists the reminders from Util._db.getAllReminders in a RecyclerView and rebuilds the list on
 * every onResume, so reminders added in AddMedicationReminder show up on return. A "no records"
 * text replaces the list when it is empty. The floating button logs an Appsee event and opens
 * AddMedicationReminder. A fragment transaction is begun when the view is created and kept in ft;
 * on detach, arguments can ask for that transaction to swap content_frame to
 * HealthlineFragmentNew.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.ReminderRCVAdapter;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.vo.VO;

import java.util.ArrayList;

public class MedicationsListFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener {

    private RecyclerView reminderRCV;
    /**
     * Begun in onCreateView and committed in replaceFragment; a FragmentTransaction can be
     * committed only once.
     */
    private FragmentTransaction ft;

    private FloatingActionButton addMedicationsFABTN;
    private TextView noRecordsFoundTV;



    /**
     * Each call reloads all reminders and installs a new adapter and layout manager rather than
     * updating the old ones.
     */
    private void setReminderList(){
        reminderRCV.setHasFixedSize(true);
        ArrayList<ReminderObject> remindersList = Util._db.getAllReminders();
        // An empty list, or a fragment no longer attached, shows the empty text instead, since the
        // adapter and layout manager need the activity as context.
        if (remindersList.size()>0 && (getActivity() != null)){
            noRecordsFoundTV.setVisibility(View.GONE);
            reminderRCV.setVisibility(View.VISIBLE);
            ReminderRCVAdapter remindersAdapter = new ReminderRCVAdapter(getActivity(),remindersList);
            reminderRCV.setLayoutManager(new LinearLayoutManager(getActivity()));
            reminderRCV.setItemAnimator(new DefaultItemAnimator());
            reminderRCV.setAdapter(remindersAdapter);
        }else{
            noRecordsFoundTV.setVisibility(View.VISIBLE);
            reminderRCV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {

        // The list refreshes before super.onResume, so it reflects reminders saved while this
        // screen was hidden.
        setReminderList();
        super.onResume();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The match is by object identity; the floating button is the only view given this
        // listener.
        if (v == addMedicationsFABTN){
            Appsee.addEvent(getString(R.string.appsee_added_prescription_reminder));
            startActivity(new Intent(getActivity(), AddMedicationReminder.class));
        }
    }



    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout params in the XML root are not resolved
        // against a container, which is the reason for the InflateParams suppression.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.medications_list_activity, null);
        // The host activity is cast to MainActivity whenever getActivity is not null.
        if((getActivity() != null) && (((MainActivity)getActivity()).getSupportActionBar() != null)){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            getActivity().setTitle("Reminders");
        }
        FragmentManager fm = getFragmentManager();
        assert fm != null;
        ft = fm.beginTransaction();

        Appsee.start(VO.APSEE_KEY);

        addMedicationsFABTN = (FloatingActionButton)rootView.findViewById(R.id.add_medications_FABTN);
        reminderRCV = (RecyclerView) rootView.findViewById(R.id.medication_list);
        reminderRCV.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        addMedicationsFABTN.setOnClickListener(this);
        noRecordsFoundTV = (TextView) rootView.findViewById(R.id.no_medications_TV);
        noRecordsFoundTV.setTypeface(Util.setPTSansRegularFont(getActivity()));
        // The empty text stays visible until setReminderList runs in onResume.
        noRecordsFoundTV.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

      // Returns to Healthline only when "back_to" equals "back_to_healthline". Arguments without
      // that key make getString return null, and the comparison is then false.
      Bundle bundle = getArguments(); if(bundle != null)
            if ("back_to_healthline".equalsIgnoreCase(bundle.getString("back_to")))
                replaceFragment(new HealthlineFragmentNew());

    }

    /**
     * Reuses the transaction begun in onCreateView. Any exception, such as a second commit, is
     * swallowed, so the replacement silently does not happen. The back stack entry is named after
     * the fragment class, so back returns to this screen.
     */
    public void replaceFragment(Fragment fragment) {
        try {
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        } catch (Exception e) {
        }
    }

}
