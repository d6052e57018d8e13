/*
 * Shows one row per prescription, with the doctor name and the date, and reuses inflated rows
 * through a Holder stored as the row tag.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvovel.qural.R;
import com.zalvovel.store.Prescription;

import java.util.List;

public class PrescriptionListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<Prescription> prescriptionList;

	/**
	 * The list is kept as given, so later changes to it appear only after the adapter is notified.
	 */
	public PrescriptionListAdapter(Context context,
			List<Prescription> list) {
		mContext = context;
		prescriptionList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return prescriptionList.size();
	}

	/**
	 * No item or real id is exposed; callers must read from the list they passed in.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.prescripionlist_item,
					null);
			holder = new Holder();
			holder.doctorName = (TextView) convertView
					.findViewById(R.id.prescription_doctorname);
			holder.date = (TextView) convertView
					.findViewById(R.id.prescription_date);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// Both text values are read directly from the Prescription at this position on every bind,
		// recycled rows included.
		holder.doctorName.setText(prescriptionList.get(position).getDoctorname());

		holder.date.setText(prescriptionList.get(position).getDate());
		
		return convertView;
	}

	static class Holder {
		TextView doctorName, date;
	}
}
