/*
 * Shows a grid of five calculator images, and on a tap replaces the main content frame with the
 * matching calculator fragment, adding the replacement to the back stack. initViews builds the
 * image list and setHealthCalculatorsDashboard binds the adapter and click handler. Every
 * calculator gets a "selectedUser" argument of "Other User". When the fragment detaches with a
 * "back_to" argument of "back_to_healthline", replaceFragment puts HealthlineFragmentNew into the
 * frame.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.patient.adapters.PatientDashboardGridAdapter;
import com.zalvovel.qural.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FitnessCalculatorFragmentNew extends Fragment{
    private GridView gridView;
    private FragmentTransaction ft;
    /**
     * Nothing in this class assigns a value, so the grid adapter receives null for the counts.
     */
    private HashMap<Integer,Integer> dashboardCount;
    private ArrayList<Integer> dashboardImages;
    @SuppressLint("CommitTransaction")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fitness_calculator_fragment_new, container, false);
        initViews(rootView);
        getActivity().setTitle(getString(R.string.healthline_calculators));
        FragmentManager fragmentManager = getFragmentManager();
        assert fragmentManager != null;
        // A transaction is begun per view creation. A FragmentTransaction can be committed only
        // once, so replaceFragment begins a fresh one for each call.
        ft = fragmentManager.beginTransaction();
        return rootView;
    }

    private void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        Integer[] healthCalculatorsImageIds   = {
               R.drawable.bmical_png,
                R.drawable.bmrcal_png,
                R.drawable.bfc_png,
                R.drawable.iwc,
                R.drawable.cc_png,
        };
        // The grid position of each image is the index used in the click switch, so this order
        // must match the switch cases.
        dashboardImages = new ArrayList<>(Arrays.asList(healthCalculatorsImageIds));
        setHealthCalculatorsDashboard();

    }
    private void setHealthCalculatorsDashboard() {
        try {
            PatientDashboardGridAdapter patientDashboardGridAdapter = new PatientDashboardGridAdapter(getActivity(), dashboardImages, dashboardCount);
            gridView.setAdapter(patientDashboardGridAdapter);
            // Position 0 to 4 selects the calculator fragment for the image at that index; any
            // other position leaves the screen unchanged.
            gridView.setOnItemClickListener((adapterView, view, position, id) -> {
                Fragment fragment = null;
                Bundle bundle = null;
                switch(position){
                    case 0:
                        fragment = new BMICalculatorFragment();
                        bundle = new Bundle();
                        bundle.putString("selectedUser", "Other User");
                        fragment.setArguments(bundle);
                        break;
                    case 1:
                        fragment = new BMRCalculatorFragment();
                        bundle = new Bundle();
                        bundle.putString("selectedUser", "Other User");
                        fragment.setArguments(bundle);
                        break;
                    case 2:
                        fragment = new BFCCalculatorFragment();
                        bundle = new Bundle();
                        bundle.putString("selectedUser", "Other User");
                        fragment.setArguments(bundle);
                        break;
                    case 3:
                        fragment = new IdealWeightCalculatorFragment();
                        bundle = new Bundle();
                        bundle.putString("selectedUser", "Other User");
                        fragment.setArguments(bundle);
                        break;
                    case 4:
                        fragment=new CalorieCalculatorFragment();
                        bundle = new Bundle();
                        bundle.putString("selectedUser", "Other User");
                        fragment.setArguments(bundle);
                        // Case 4 replaces the fragment and returns, which has the same effect as
                        // breaking to the shared replaceFragment call.
                        replaceFragment(fragment);
                        return;
                    default:
                        return;
                }
                replaceFragment(fragment);
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses the arguments the fragment was created with; with no arguments, or any other
        // "back_to" value, nothing is replaced.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String backTo = bundle.getString("back_to");
            if("back_to_healthline".equalsIgnoreCase(backTo)){
                replaceFragment(new HealthlineFragmentNew());
            }
        }
    }

    public void replaceFragment(Fragment fragment) {
        try {
            // Begins a new transaction on each call because a transaction can be committed only
            // once. Exceptions, such as a commit after the state has been saved, are caught and
            // printed.
            ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            // The class name is the back-stack entry name, so Back returns to this grid.
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
