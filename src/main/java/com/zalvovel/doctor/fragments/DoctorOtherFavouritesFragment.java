/*
 * Lists a doctor's saved prescription favourites fetched from the server, with a search box that
 * filters them and a toggle that switches between server order and alphabetical order.
 * onCreateView sets up the views and calls getFavourities, which registers updateFavourities as
 * the handler for the getfavourities key and posts the doctor id. updateFavourities builds
 * favouritesByKey plus two key lists: backupFavouriteKeys in response order, and favouriteKeys,
 * which the toggle sorts in place. refereshList removes one entry from all three and rebuilds the
 * adapter. A layout listener hides the toggle and overlay while the soft keyboard is up.
 */
package com.zalvovel.doctor.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.GeneralUtil;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.Favourities_Adapter;
import com.zalvovel.qural.Favourities;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DoctorOtherFavouritesFragment extends Fragment implements SearchView.OnQueryTextListener
{

	ListView favouritesListView;
	/**
	 * Static handle to the fragment whose view is currently created; set in onCreateView and
	 * cleared in onDestroyView.
	 */
	public static DoctorOtherFavouritesFragment FAVOURITIES_INSTANCE;
	HttpPostConnection httpConnection;
	/**
	 * Keys of the form genericName$%id; this list is sorted in place when the toggle is checked.
	 */
	ArrayList<String> favouriteKeys;
	/**
	 * The same keys in server order, never sorted, used while the toggle is unchecked.
	 */
	ArrayList<String> backupFavouriteKeys;
	LinearLayout listLayout;
	HashMap<String, Favourities> favouritesByKey;
	Favourities_Adapter favouritesAdapter;
	View overlayView;
	SearchView searchView;
	LinearLayout searchLayout;

	ToggleButton sortToggle;
	ViewTreeObserver.OnGlobalLayoutListener keypadListener;


	private void updateFavourities(JSONObject result)
	{
		try 
		{
			int id;
			JSONArray resultArray = result.getJSONArray("result");
			// A first entry carrying messages, with prescriptionId set to the text null, is a
			// server notice. It is shown as a warning that returns to the Dashboard. An empty
			// result array throws here and is only printed.
			if(resultArray.getJSONObject(0).has("messages") && resultArray.getJSONObject(0).getString("prescriptionId").equalsIgnoreCase("null"))
			{
				final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
				dialog.setTitleText(resultArray.getJSONObject(0).getString("messages"));
				dialog.setConfirmText("OK");
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
				{
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog)
					{
						sweetAlertDialog.cancel();
						MainActivity.instance.selectItem("Dashboard", false, 1, "");
					}
				});
				dialog.show();
			}
			else
			{
				favouritesByKey = new HashMap<String, Favourities>();
				backupFavouriteKeys = new ArrayList<String>();
				favouriteKeys = new ArrayList<String>();

				for(int i= 0; i< resultArray.length(); i++)
				{
					id = resultArray.getJSONObject(i).getInt("id");
					Favourities favourite = new Favourities(id, 1, resultArray.getJSONObject(i).getString("genericName"), resultArray.getJSONObject(i).getString("brandName"), resultArray.getJSONObject(i).getString("strengthName"), resultArray.getJSONObject(i).getString("unitName"), resultArray.getJSONObject(i).getString("routeName"), resultArray.getJSONObject(i).getString("formName"), resultArray.getJSONObject(i).getString("frequency"), resultArray.getJSONObject(i).getString("duration"), resultArray.getJSONObject(i).getString("instructionName"),resultArray.getJSONObject(i).getString("favname"), "mobileno");
					// Keys join genericName and id, so Paracetamol with id 12 gives
					// Paracetamol$%12, and favourites with the same generic name stay distinct.
					backupFavouriteKeys.add(resultArray.getJSONObject(i).getString("genericName") + "$%" + resultArray.getJSONObject(i).getInt("id"));
					favouriteKeys.add(resultArray.getJSONObject(i).getString("genericName") + "$%" + resultArray.getJSONObject(i).getInt("id"));
					favouritesByKey.put(resultArray.getJSONObject(i).getString("genericName") + "$%" + resultArray.getJSONObject(i).getInt("id"), favourite);
				}

				favouritesAdapter = new Favourities_Adapter(getActivity(), favouriteKeys, favouritesByKey,1);
				favouritesListView.setAdapter(favouritesAdapter);
				searchView.setVisibility(View.VISIBLE);
				
				try{
					String color_hex = "#ffffff";
		            String hintHtml = String.format("<font color = %s>Search by drug Name</font>",color_hex);
		            searchView.setQueryHint(Html.fromHtml(hintHtml));
					// Looks up the platform's search text view by resource name to make the typed
					// text white; any failure only leaves the default colour.
					int id1 = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
					TextView textView = (TextView) searchView.findViewById(id1);
					textView.setTextColor(Color.WHITE);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
				sortToggle.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public void getFavourities()
	{

		VO.getPostJsonmap.put(getString(R.string.getfavourities), new VO.getPostResponse() 
		{
			
			@Override
			public void getPostJsonObject(JSONObject postJsonObject) 
			{
				updateFavourities(postJsonObject);
				
			}
		});
		JSONObject jsonObject = new JSONObject();
		try 
		{
			// doctorId is sent as an int parsed from QuralUserID.
			jsonObject.put("doctorId",Integer.parseInt(Util._db.getAppUser().QuralUserID));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		httpConnection.getPostResponse_WithAsyn(getActivity(), URLS.GET_FAVOURITIES, jsonObject, getString(R.string.getfavourities));
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		
		getActivity().setTitle("Favourites");

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_favouritieslist, null);

		favouritesListView = (ListView) view.findViewById(R.id.patients_list_ID);

		favouritesListView.setSelector(R.drawable.list_selector);
		// Must be created before getFavourities runs at the end of this method, which uses it
		// together with sortToggle and searchView.
		httpConnection = new HttpPostConnection();

		sortToggle = (ToggleButton) view.findViewById(R.id.togglebutton);

		searchView = (SearchView) view.findViewById(R.id.searchView1);
		
		searchView.setOnQueryTextListener(DoctorOtherFavouritesFragment.this);
		searchView.setIconified(false);
		searchView.setSubmitButtonEnabled(true);

		searchView.setVisibility(View.GONE);
		sortToggle.setVisibility(View.GONE);

		searchLayout = (LinearLayout) view.findViewById(R.id.search_layout_ID);

		Appsee.start(VO.APSEE_KEY);

		sortToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked)
			{
				// Unchecking shows the untouched backup order. Checking sorts favouriteKeys by the
				// full key string, so Paracetamol$%12 comes before Paracetamol$%7 because 1 sorts
				// before 7.
				if (!isChecked)
				{
					favouritesAdapter = new Favourities_Adapter(getActivity(), backupFavouriteKeys, favouritesByKey,1);
				}
				else
				{
					Collections.sort(favouriteKeys);
					favouritesAdapter = new Favourities_Adapter(getActivity(), favouriteKeys, favouritesByKey,1);
				}
				favouritesListView.setAdapter(favouritesAdapter);
			}
		}); 

		FAVOURITIES_INSTANCE = this;

		favouriteKeys = new ArrayList<String>();
		backupFavouriteKeys = new ArrayList<String>();

		overlayView = view.findViewById(R.id.view_white);

		listLayout = (LinearLayout) view.findViewById(R.id.patient_list_layout);

		listLayout.getViewTreeObserver().addOnGlobalLayoutListener(keypadListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				Rect r = new Rect();
				listLayout.getWindowVisibleDisplayFrame(r);
				int screenHeight = listLayout.getRootView().getHeight();

				// A large difference means the soft keyboard is showing
				int keypadHeight = screenHeight - (r.bottom - r.top);
				// With a root height of 1920 and a visible frame of 1200, keypadHeight is 720, so
				// the toggle and overlay are hidden. When the keyboard closes they return only if
				// there are favourites.
				if (keypadHeight > 100)
				{
					overlayView.setVisibility(View.GONE);
					sortToggle.setVisibility(View.GONE);
				}
				else
				{
					if(favouriteKeys.size() == 0)
					{
						overlayView.setVisibility(View.GONE);
						sortToggle.setVisibility(View.GONE);
					}
					else
					{
						sortToggle.setVisibility(View.VISIBLE);
						overlayView.setVisibility(View.VISIBLE);
					}
				}
			} 
		});   

		getFavourities();
		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Removes the layout listener so it stops running against this destroyed view.
		listLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keypadListener);
		super.onDestroyView();
		// Clears the static handle only if it still points here, so a newer fragment's handle
		// survives.
		if (FAVOURITIES_INSTANCE == this)
		{
			FAVOURITIES_INSTANCE = null;
		}
	}

	@Override
	public boolean onQueryTextChange(String text) {
		try{
			// favouritesAdapter is null until the first response arrives; the exception is caught
			// and printed.
			favouritesAdapter.getFilter().filter(text);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if(TextUtils.isEmpty(query))
		{
			favouritesListView.clearTextFilter();
		}
		else
		{
			favouritesAdapter.getFilter().filter(query);
		}
		GeneralUtil.hideSoftKeyboard(getActivity());
		return true;
	}

	public void refereshList(String favouriteKey)
	{
		// ArrayList.remove(Object) drops the first equal key; the id inside the key limits it to
		// one favourite.
		favouriteKeys.remove(favouriteKey);
		backupFavouriteKeys.remove(favouriteKey);
		favouritesByKey.remove(favouriteKey);

		// Rebuilds the adapter from whichever list matches the toggle state, so the current order
		// is kept.
		favouritesAdapter = new Favourities_Adapter(getActivity(), sortToggle.isChecked() ? favouriteKeys : backupFavouriteKeys,favouritesByKey,1);
		favouritesListView.setAdapter(favouritesAdapter);

		// Once the last favourite is gone, search and sorting have nothing to act on and are
		// hidden.
		if(favouriteKeys.size() == 0)
		{
			searchView.setVisibility(View.GONE);
			sortToggle.setVisibility(View.GONE);
		}
	}
}
