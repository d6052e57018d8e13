/*
 * Builds a Volley request whose reply is decoded to text and handed to a single listener; despite
 * the name, no JSON parsing happens. Null params or headers fall back to Volley's defaults.
 * Failures go to the error listener passed to the superclass.
 */
package com.zalvovel.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that delivers the reply body as a string, sending the given form parameters
 * and headers when there are any.
 */
public class VolleyJSONRequest extends Request<String> {

    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Response.Listener<String> listener;

    public VolleyJSONRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley sends these parameters in the form body for POST and PUT; it does not add them to
        // a GET URL.
        return params != null ? params : super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // Decodes with the charset named in Content-Type, which HttpHeaderParser defaults to
            // ISO-8859-1 when none is given. If that charset is unsupported, decoding falls back
            // to the platform default.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
