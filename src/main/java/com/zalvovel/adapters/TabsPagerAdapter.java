/*
 * Supplies the two fragments of a patient tab pager, chosen by from. A value of 1 gives
 * MyPatients_Fragment and AllPatients_Fragment. Any other value gives Patient_ListFragment with
 * argument from = 2, followed by PatientsHistoryFragment.
 */
package com.zalvovel.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvovel.qural.AllPatients_Fragment;
import com.zalvovel.qural.MyPatients_Fragment;
import com.zalvovel.qural.Patient_ListFragment;
import com.zalvovel.qural.PatientsHistoryFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	private int from;

	public TabsPagerAdapter(FragmentManager fm, int from) {
		super(fm);
		this.from = from;
	}
	
	@Override
	public int getCount() {
		// Must match the cases in getItem, since any other position returns null.
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if (from == 1) {
				MyPatients_Fragment myPatients = new MyPatients_Fragment();
				return myPatients;
			} else {
				Patient_ListFragment fragment = new Patient_ListFragment();
				Bundle bundle = new Bundle();
				// The list fragment receives its own mode through the "from" argument.
				bundle.putInt("from", 2);
				fragment.setArguments(bundle);
				return fragment;
			}

		case 1:
			if (from == 1) {
				return new AllPatients_Fragment();
			} else {
				return new PatientsHistoryFragment();
			}
		}

		return null;
	}

}
