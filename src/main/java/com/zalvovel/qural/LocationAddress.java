/*
 * Reverse-geocodes a latitude and longitude on a new background thread and asks Geocoder for at
 * most one address. The parts of the address go into static VO fields and are saved through
 * GlobalPreferences: country code and name, state, city, coordinates, postal code and the first
 * address line. The send happens in finally, so the Handler gets a Message with what = 1 and an
 * "address" string after success, an empty result and a caught exception alike; only the text
 * differs. The method returns at once, so callers must read the result from the handler.
 */
package com.zalvovel.qural;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.vo.VO;
import com.urbanairship.UAirship;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {
	private static final String TAG = LocationAddress.class.getSimpleName();
	public static void getAddressFromLocation(final double latitude, final double longitude,
			final Context context, final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Locale.getDefault makes the returned names follow the device language.
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				String mySanitizedAddress = null;

				try {
					// getFromLocation may throw IOException when the geocoding service or network
					// is unavailable; the outer catch logs it.
					List<Address> addressList = geocoder.getFromLocation(
							latitude, longitude, 1);

					if ((addressList != null) && addressList.size() > 0) {
						Address myAddress = addressList.get(0);

						// An exception here is only printed, and any saves after the failing step
						// are skipped, but building the address string still goes on.
						try {
							VO.countryCode = addressList.get(0).getCountryCode();

							Log.v("PLUS",VO.countryCode_withplus);
							GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY_CODE, VO.countryCode, context);
							VO.countryName = addressList.get(0).getCountryName();
							VO.state = addressList.get(0).getAdminArea();
							VO.city = addressList.get(0).getLocality();
							GlobalPreferences.setDefaults(VO.Latitude,Double.toString(latitude),context);
							GlobalPreferences.setDefaults(VO.Longitude,Double.toString(longitude),context);

							GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY, VO.countryName, context);
							GlobalPreferences.setDefaults(VO.ADDRESS_STATE, VO.state, context);
							GlobalPreferences.setDefaults(VO.ADDRESS_CITY, VO.city, context);
							GlobalPreferences.setDefaults("Zip_Code",addressList.get(0).getPostalCode(),context);

						} catch (Exception e) {
							System.out.print(e.toString());
						}

						StringBuilder sb = new StringBuilder();

						// Append every address line
						for (int i = 0; i <= myAddress.getMaxAddressLineIndex(); i++) {
							sb.append(myAddress.getAddressLine(i)).append("\n");
						}

						// Append the country
						// name to the string
						sb.append(myAddress.getCountryName());
						mySanitizedAddress = sb.toString();
						VO.currentAddressString = mySanitizedAddress.substring(0, mySanitizedAddress.indexOf("\n"));
						GlobalPreferences.setDefaults(VO.ADDRESS_ADDR, VO.currentAddressString, context);

						try {
							// This re-reads the country code saved above, through UAirship's
							// application context. When that code is null or empty, it calls
							// resetToDefaultCountry on CountrySelectActivity.ccp, and any
							// exception is only logged.
							if(GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE,UAirship.getApplicationContext()) != null && !GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE,UAirship.getApplicationContext()).isEmpty() && !GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE,UAirship.getApplicationContext()).equalsIgnoreCase("")) {
								Log.v("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE,UAirship.getApplicationContext()));
							}else {
								CountrySelectActivity.ccp.resetToDefaultCountry();
							}
						}catch (Exception e){
							Log.e(TAG, "LOCALITY Exception = "+e.getMessage());
						}

						Log.e("LOCALITY",String.valueOf(myAddress.getAddressLine(0)));
						Log.e("LOCALITY 5755665566",String.valueOf(myAddress.getAddressLine(1)));
						try {
							// A missing second address line is kept empty. If any other part is null, trim
							// throws and the previous array is kept.
							VO.currentAddressArray = new String[]{
									myAddress.getCountryName().trim(),
									myAddress.getAdminArea().trim(),
									myAddress.getAddressLine(0).trim(),
									myAddress.getAddressLine(1) != null ? myAddress.getAddressLine(1).trim() : "",
									myAddress.getLocality().trim()};
						}catch (Exception e){
							e.printStackTrace();
						}

					}
				} catch (IOException e) {
					Log.v(TAG, "IOException = "+e.toString());
				} catch (Exception e) {
					Log.v("Error", e.toString());
				} finally {
					// Message.obtain reuses a pooled message, and sendToTarget hands it to the
					// handler's own thread.
					Message msg = Message.obtain();
					msg.setTarget(handler);

					// For example, latitude 12.5 and longitude 77.6 give "Latitude: 12.5
					// Longitude: 77.6\n\nAddress:\n" followed by the address lines and the
					// country.
					if (mySanitizedAddress != null) {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString(
								"address",
								"Latitude: "
										+ latitude
										+ " Longitude: "
										+ longitude
										+ "\n\nAddress:\n"
										+ mySanitizedAddress);
						msg.setData(bundle);

					} else {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("address",
								"Latitude: " + latitude + " Longitude: "
										+ longitude
										+ "\n Unable to get address for this lat-long.");
						msg.setData(bundle);
					}

					msg.sendToTarget();
				}
			}
		};

		// The lookup runs only after this returns; the caller must not expect the VO fields to be
		// filled yet.
		thread.start();
	}
}
