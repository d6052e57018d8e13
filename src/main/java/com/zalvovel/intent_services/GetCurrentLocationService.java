/*
 * Finds the device position through the network provider and reverse-geocodes it to a single
 * address. The address parts are published both to static VO fields and to GlobalPreferences.
 * Nothing is stored when no location is returned or the geocoder gives no address. Each group of
 * writes sits in its own try block, so a failure keeps the writes already made and skips the rest
 * of that group. If no country code ends up stored, the country picker in CountrySelectActivity is
 * reset to its default.
 */
package com.zalvovel.intent_services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.qural.AppLocationService;
import com.zalvovel.qural.CountrySelectActivity;
import com.zalvovel.vo.VO;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetCurrentLocationService extends IntentService {
    private String TAG = GetCurrentLocationService.class.getSimpleName();

    public GetCurrentLocationService() {
        super("GetCurrentLocationService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Location location;
        // Only the network provider is asked, not GPS.
        String provider = LocationManager.NETWORK_PROVIDER;
        AppLocationService appLocationService = new AppLocationService(getApplicationContext());
        location = appLocationService.getLocation(provider);
        double latitude;
        double longitude;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses;
            try {
                // At most one result is requested; Geocoder throws IOException when its backend is
                // unavailable, which the catch at the end of this block logs.
                addresses = gcd.getFromLocation(latitude,
                        longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address returnedAddress = addresses.get(0);
                    try {
                        // The country code is stored first, so if a later line in this block
                        // throws, the code and any writes before the failing line remain saved.
                        VO.countryCode = addresses.get(0).getCountryCode();
                        Log.v("PLUS", VO.countryCode_withplus);
                        GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY_CODE, VO.countryCode, getApplicationContext());
                        VO.countryName = addresses.get(0).getCountryName();
                        VO.state = addresses.get(0).getAdminArea();
                        VO.city = addresses.get(0).getLocality();
                        GlobalPreferences.setDefaults(VO.Latitude, Double.toString(latitude), getApplicationContext());
                        GlobalPreferences.setDefaults(VO.Longitude, Double.toString(longitude), getApplicationContext());
                        GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY, VO.countryName, getApplicationContext());
                        GlobalPreferences.setDefaults(VO.ADDRESS_STATE, VO.state, getApplicationContext());
                        GlobalPreferences.setDefaults(VO.ADDRESS_CITY, VO.city, getApplicationContext());
                        GlobalPreferences.setDefaults("Zip_Code", addresses.get(0).getPostalCode(), getApplicationContext());
                    } catch (Exception e) {
                        System.out.print(e.toString());
                    }
                    // Joins every address line with "\n" and ends with the country name, for
                    // example "12 Main St\nSpringfield\nCountry".
                    StringBuilder strReturnedAddress = new StringBuilder("");

                    // getMaxAddressLineIndex is -1 when there are no lines, so the loop is
                    // skipped; a null line is appended as the text "null".
                    for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                    }
                    strReturnedAddress.append(returnedAddress.getCountryName());
                    String fullAddress = strReturnedAddress.toString();
                    // In the example above, sub_index is 10 and the stored address is "12 Main
                    // St". With no address lines there is no "\n", so indexOf returns -1 and
                    // substring throws; the outer catch then ends the handler and every later step
                    // here is skipped.
                    int sub_index = fullAddress.indexOf("\n");
                    VO.currentAddressString = fullAddress.substring(0, sub_index);
                    GlobalPreferences.setDefaults(VO.ADDRESS_ADDR, VO.currentAddressString, getApplicationContext());
                    try {
                        // A stored, non-empty country code is only logged. Otherwise the static
                        // picker is reset, and any exception from that step, such as when ccp is
                        // not set, is logged and processing continues.
                        if (GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE, getApplicationContext()) != null &&
                                !GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE, getApplicationContext()).isEmpty() &&
                                !GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE, getApplicationContext()).equalsIgnoreCase(""))
                            Log.v("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE, getApplicationContext()));
                        else
                            CountrySelectActivity.ccp.resetToDefaultCountry();
                    } catch (Exception e) {
                        Log.e(TAG, "LOCALITY Exception = " + e.getMessage());
                    }

                    // Logs the first two address lines; String.valueOf turns a missing line into
                    // "null" instead of throwing.
                    Log.e("LOCALITY", String.valueOf(returnedAddress.getAddressLine(0)));
                    Log.e("LOCALITY 5755665566", String.valueOf(returnedAddress.getAddressLine(1)));


                    try {
                        // A missing second address line is kept empty. Any other null part throws
                        // here and is caught, so VO.currentAddressArray keeps its previous value.
                        VO.currentAddressArray = new String[]{returnedAddress.getCountryName().trim(), returnedAddress.getAdminArea().trim(), returnedAddress.getAddressLine(0).trim(), returnedAddress.getAddressLine(1) != null ? returnedAddress.getAddressLine(1).trim() : "", returnedAddress.getLocality().trim()};
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                // Reached when the geocoder lookup itself fails; no address fields are written in
                // that case.
                Log.v(TAG, "IOException = " + e.toString());
            } catch (Exception ex) {
                Log.v("Error", ex.toString());
            }
        }
    }
}
