/*
 * Sends HTTP requests through HttpURLConnection with optional extra headers and authentication.
 * prepare opens the connection, sets the method, applies every stored extra header and then adds
 * the Authorization header from the current Authentication. put then streams a file as the body,
 * checks the status and reads out the response before disconnecting. Any status outside 200 to 299
 * is turned into a RestException after the error body is read for logging. Headers, auth and
 * logging flags are instance state shared by every request made through the same object.
 */
package com.ralrelix.logging.capture.rest;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class Requester {

    private static final String LOG_TAG = "----- Rest";

    /**
     * Kept in insertion order so headers are applied to each connection in the order they were
     * set; setting the same key again replaces the earlier value.
     */
    protected Map<String, String> extraHeaders = new LinkedHashMap<String, String>();
    protected Authentication auth;
    boolean logRequests = false;
    boolean logResponses = false;
    boolean logErrors = true;
    int maxBodyLength = 2000;

    /**
     * Reads one byte first so an already-empty stream needs no buffer, then discards the rest in 4
     * KiB chunks; read errors are ignored because the content is not used.
     */
    private void consumeRemaining(InputStream s) {
        try {
            if (s.read() != -1) {
                byte[] buffer = new byte[4096];
                while (s.read(buffer) != -1) {
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Never returns normally: it always ends by throwing a RestException that carries the status
     * code and the server's response message, e.g. "404: Not Found".
     */
    private <T> T handleErrorStatus(HttpURLConnection c, int statusCode) throws RestException, IOException {
        InputStream errorstream = c.getErrorStream();
        try {
            String body = readString(errorstream);
            if (this.logErrors) {
                Log.e(LOG_TAG, "Error " + statusCode + " on " + c.getURL() + " response body: ");
                Log.d(LOG_TAG, body);
            }
        } catch (Throwable t) {
            // the error body is only logged, failures while reading it are ignored
        }
        if (errorstream != null) {
            errorstream.close();
        }
        throw new RestException(statusCode + ": " + c.getResponseMessage(), statusCode);
    }

    private void handleStatus(HttpURLConnection c) throws RestException, IOException {
        int statusCode = c.getResponseCode();
        // Only 2xx codes count as success; for example 204 passes, while 301 or 500 go to
        // handleErrorStatus.
        if (statusCode < 200 || statusCode > 299) {
            handleErrorStatus(c, statusCode);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        URL u = new URL(url);
        return (HttpURLConnection) u.openConnection();
    }

    private HttpURLConnection prepare(String method, String url) throws IOException {
        HttpURLConnection c = open(url);

        c.setRequestMethod(method);

        for (Map.Entry<String, String> e : extraHeaders.entrySet()) {
            c.setRequestProperty(e.getKey(), e.getValue());
        }

		// Applied after the extra headers, so an extra header named Authorization is replaced
		// whenever the auth object produces a non-null value.
		if (auth != null) {
			String authHeader = auth.getAuthHeader();
			if (authHeader != null) {
				c.setRequestProperty("Authorization", authHeader);
			}
		}

        return c;
    }

    private HttpURLConnection prepare(String method, String url, String contentTypeReqProp) throws IOException {
        HttpURLConnection c = prepare(method, url);
        if (contentTypeReqProp != null) {
            c.setRequestProperty("Content-Type", contentTypeReqProp);
        }
        return c;
    }

    private static void writeBody(File file, HttpURLConnection c) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            int next;
            byte[] buffer = new byte[16 * 1024];
            // Must be enabled before getOutputStream, otherwise the connection does not hand out
            // an output stream for the body.
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            try {
                // Copies in 16 KiB chunks until read reports end of file.
                while ((next = in.read(buffer)) > 0) {
                    out.write(buffer, 0, next);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public void clearExtraHeaders() {
        extraHeaders.clear();
    }

    /**
     * Truncates to at most maxBodyLength characters; with the default 2000, a 2500-character
     * string becomes its first 2000 characters, and a 2000-character string keeps its full
     * content.
     */
    public String limit(String s) {
        if (s == null) {
            return null;
        }
        return s.length() < maxBodyLength ? s : s.substring(0, maxBodyLength);
    }

    public void put(String url, File file, String contentTypeReqProp) throws RestException, IOException {
        if (logRequests) {
            Log.d(LOG_TAG, "PUT " + url + "  " + (file != null ? file.length() : null));
        }
        HttpURLConnection c = prepare("PUT", url);
        if (contentTypeReqProp != null) {
            c.setRequestProperty("Content-Type", contentTypeReqProp);
        }
        try {
            // The body is written before the status is read, since getResponseCode completes the
            // request.
            writeBody(file, c);
            handleStatus(c);
            InputStream in = c.getInputStream();
            try {
                // Reads out the rest of the response so the stream is fully consumed before it is
                // closed.
                consumeRemaining(in);
            } finally {
                in.close();
            }
        } finally {
            // Runs even when writing or the status check throws, so the connection is released on
            // every path.
            c.disconnect();
        }
    }

    /**
     * Decodes the whole stream as UTF-8 in 8 KiB chunks until end of stream; the stream is left
     * open for the caller to close.
     */
    public String readString(InputStream s) throws IOException {
        Reader r = new InputStreamReader(s, "UTF8");
        StringBuilder sb = new StringBuilder();
        int next;
        char[] buffer = new char[8 * 1024];
        while ((next = r.read(buffer)) >= 0) {
            sb.append(buffer, 0, next);
        }
        return sb.toString();
    }

    public void setAuth(Authentication auth) {
        this.auth = auth;
    }

    public void setExtraHeader(String key, String value) {
        extraHeaders.put(key, value);
    }

    public void setLogErrors(boolean logErrors) {
        this.logErrors = logErrors;
    }

    public void setLogOptions(boolean logRequests, boolean logResponses, int maxBodyLength, boolean logErrors) {
        this.logRequests = logRequests;
        this.logResponses = logResponses;
        this.logErrors = logErrors;
        this.maxBodyLength = maxBodyLength;
    }

    public void setLogRequests(boolean logRequests) {
        this.logRequests = logRequests;
    }

    public void setLogResponses(boolean logResponses) {
        this.logResponses = logResponses;
    }
}
