/*
 * Builds the value of an HTTP Authorization header for a request. The base class yields null, and
 * each nested subclass overrides getAuthHeader to produce one header scheme from the credentials
 * given to its constructor.
 */
package com.ralrelix.logging.capture.rest;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Authentication {

    public String getAuthHeader() {
        return null;
    }

    public static class GoogleAuthentication extends Authentication {

        String key;

        public GoogleAuthentication(String key) {
            this.key = key;
        }

        @Override
        public String getAuthHeader() {
            return "key=" + key;
        }
    }

    public static class PasswordAuthentication extends Authentication {
        String label = "Morgan";
        String username;
        String password;

        public PasswordAuthentication(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public String getAuthHeader() {
            try {
                // Joins username and password with a colon, encodes the result as UTF-8 bytes and
                // then as Base64 without line breaks; for example, username "a" and password "b"
                // give "Basic YTpi".
                return "Basic " + Base64.encodeToString((this.username + ":" + this.password).getBytes("UTF8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException exc) {
                // UTF-8 is always supported, so this branch only turns the checked exception into
                // an unchecked one.
                throw new RuntimeException(exc);
            }
        }

        @Override
        public String toString() {
            return username + ":" + password;
        }
    }

    public static class TokenAuthentication extends Authentication {

        String token;

        public TokenAuthentication(String token) {
            this.token = token;
        }

        @Override
        public String getAuthHeader() {
            return "Token " + token;
        }
    }
}
