/*
 * Decodes the payload of a JWT by taking its second dot-separated segment, URL-safe
 * Base64-decoding it, and parsing the resulting UTF-8 text as JSON.
 */
package com.zalvovel.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JWTUtils {

    public String TAG = JWTUtils.class.getSimpleName();

    /**
     * Input with no dot throws ArrayIndexOutOfBoundsException, and a payload that is not JSON
     * throws JSONException; an encoding failure returns an empty object.
     */
    public static JSONObject decoded(String JWTEncoded) throws JSONException {
        JSONObject decodedObj = new JSONObject();
        try {
            String[] split = JWTEncoded.split("\\.");
            decodedObj = new JSONObject(getJson(split[1]));
            return decodedObj;
        } catch (UnsupportedEncodingException e) {
        }
        return decodedObj;
    }

    public static String getJson(String strEncoded) throws UnsupportedEncodingException {
        // URL_SAFE decodes the '-' and '_' alphabet that JWT segments use.
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }
}
