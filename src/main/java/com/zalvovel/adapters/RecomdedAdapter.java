/*
 * Shows each RecommendTestFragment.Model as a single row holding its testsType text, and reuses
 * inflated rows through a Holder stored as the row tag.
 */
package com.zalvovel.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvovel.labs.RecommendTestFragment;
import com.zalvovel.qural.R;

import java.util.ArrayList;

public class RecomdedAdapter extends BaseAdapter {

	Activity activity;

	ArrayList<RecommendTestFragment.Model> models;

	private LayoutInflater mInflater;

	/**
	 * The activity is used only to get the layout inflater; the models list is kept as given.
	 */
	public RecomdedAdapter(Activity activity, ArrayList<RecommendTestFragment.Model> models) {
		this.activity = activity;
		this.models = models;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from Model's hashCode, so two models with equal hash codes share an id.
		return models.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_list_custom, null);
			holder = new Holder();
			// layout_list_custom is expected to contain a view with the platform id
			// android.R.id.text1, which holds the text.
			holder.testType = (TextView) convertView
					.findViewById(android.R.id.text1);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		models.get(position);

		holder.testType.setText(models.get(position).testsType);

		return convertView;
	}

	static class Holder {
		TextView testType;
	}
}
