// Stand-in for the device's geocoding service, the host behind android.location.Geocoder (on a
// device a location provider of the system answers it; under Robolectric nothing does). It answers
// from the places listed in places.tsv beside it: the nearest known places to a fix (within 50 km,
// nearest first). Every run gets it: it is
// a Robolectric shadow named in src/test/resources/robolectric.properties.
package com.zalvovel.hosts;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class PlacesGeocoder {

    private static final double NEAR_KM = 50;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        List<Address> near = new ArrayList<>();
        for (String[] place : places()) {
            Address address = address(place);
            if (km(address, latitude, longitude) <= NEAR_KM) near.add(address);
        }
        near.sort(Comparator.comparingDouble(a -> km(a, latitude, longitude)));
        return near.subList(0, Math.min(maxResults, near.size()));
    }

    private static List<String[]> places() throws IOException {
        List<String[]> places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PlacesGeocoder.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) places.add(line.split("\t"));
            }
        }
        return places;
    }

    private static Address address(String[] place) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(place[0]);
        address.setAddressLine(0, place[1]);
        address.setSubLocality(place[2]);
        address.setLocality(place[3]);
        address.setAdminArea(place[4]);
        address.setPostalCode(place[5]);
        address.setCountryName(place[6]);
        address.setCountryCode(place[7]);
        address.setLatitude(Double.parseDouble(place[8]));
        address.setLongitude(Double.parseDouble(place[9]));
        return address;
    }

    private static double km(Address a, double latitude, double longitude) {
        double dLat = Math.toRadians(a.getLatitude() - latitude);
        double dLon = Math.toRadians(a.getLongitude() - longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(a.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
