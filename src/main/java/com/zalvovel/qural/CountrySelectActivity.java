/*
 * Lets the user pick a country and passes the choice on to NewPicLocationActivity. On create it
 * wires up the picker and the Next button and starts Appsee. It then either looks up the current
 * GPS location or asks for location permission. The three country fields are seeded from the
 * picker's initial selection and refreshed by its change listener, so Next sends whatever is
 * selected at the moment of the click. The GPS lookup only logs the resolved address through
 * GeocoderHandler.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appsee.Appsee;
import com.hbb20.CountryCodePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.patient.NewPicLocationActivity;
import com.zalvovel.vo.VO;

public class CountrySelectActivity extends BaseActivity {
	private String TAG = CountrySelectActivity.class.getSimpleName();

	private AppLocationService appLocationService;

	/**
	 * Static, so each new instance's onCreate overwrites it, and any other class reading it sees
	 * the most recently created activity's button.
	 */
	@SuppressLint("StaticFieldLeak")
	public static Button buttonNext;
	String phoneCodeWithPlus, countryName, countryNameCode;
	@SuppressLint("StaticFieldLeak")
	public static CountryCodePicker ccp;

	@Override
	public void getCurrentLocation() {

		// Asks only the GPS provider; a null result, with no fallback to other providers, leads to
		// showSettingsAlert instead of a geocoding request.
		Location location = appLocationService
				.getLocation(LocationManager.GPS_PROVIDER);

		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			LocationAddress.getAddressFromLocation(latitude, longitude,
					this, new GeocoderHandler());
		} else {
			showSettingsAlert();
		}

	}

	/**
	 * Static nested class, so it holds no reference to the activity; it is created in
	 * getCurrentLocation and uses that thread's Looper. A message with what 1 yields the bundle's
	 * "address" string, any other what yields null, and only a non-null address is logged.
	 */
	private static class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String locationAddress;
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				break;
			default:
				locationAddress = null;
			}
			if (locationAddress != null)
				Log.v("locationAddress::"," = "+ locationAddress);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_country);
		appLocationService = new AppLocationService(
				CountrySelectActivity.this);


		TextView tvSelectCountry = (TextView)findViewById(R.id.select_country_TV);
		tvSelectCountry.setTypeface(Util.setPTSansBoldFont(CountrySelectActivity.this));

		buttonNext = (Button) findViewById(R.id.buttonNext);
		buttonNext.setAllCaps(true);
		buttonNext.setTypeface(Util.setPTSansBoldFont(CountrySelectActivity.this));
		ccp = (CountryCodePicker) findViewById(R.id.ccp);
		ccp.setTypeFace(Util.setPTSansRegularFont(CountrySelectActivity.this));

		Appsee.start(VO.APSEE_KEY);//First initialise appsee

		/** Location permission**/
		if (hasLocationPermission()) {
			getCurrentLocation();
		}else {
			requestLocationPermission();
		}

		// Read once here so that pressing Next without ever changing the country still sends the
		// picker's default selection rather than null.
		phoneCodeWithPlus = ccp.getSelectedCountryCodeWithPlus();
		countryName = ccp.getSelectedCountryName();
		countryNameCode = ccp.getSelectedCountryNameCode();

		ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
			@Override
			public void onCountrySelected() {
				phoneCodeWithPlus = ccp.getSelectedCountryCodeWithPlus();
				countryName = ccp.getSelectedCountryName();
				countryNameCode = ccp.getSelectedCountryNameCode();
				Log.v(TAG, "NAME::" + countryName + " CODE::CODE WITH PLUS" + countryNameCode + " " + phoneCodeWithPlus);
			}
		});

		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.v(TAG,"NAME::"+countryName+" = CODE::CODE WITH PLUS"+countryNameCode+ " "+phoneCodeWithPlus);

					Intent intent = new Intent(CountrySelectActivity.this,NewPicLocationActivity.class);
					// The name code and the dialling code travel under different keys: countryCode
					// holds the name code, and countryNumberCode holds the code with its plus
					// sign.
					intent.putExtra("country",countryName);
					intent.putExtra("countryCode",countryNameCode);
					intent.putExtra("countryNumberCode",phoneCodeWithPlus);
					GlobalPreferences.setDefaults(VO.countryCode_withplus, phoneCodeWithPlus, CountrySelectActivity.this); // Storing countryCode to use it in next activity

				startActivity(intent);
				// Finishing removes this screen from the back stack, so going back from the next
				// screen does not return here.
				finish();

			}
		});

	}

}
