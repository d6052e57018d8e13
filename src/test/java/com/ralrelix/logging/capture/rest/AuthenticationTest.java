package com.ralrelix.logging.capture.rest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    @Test
    public void passwordAuthenticationSendsTheCredentialsAsBase64Text() {
        assertEquals("Basic dXNlcjpwJnNz", new Authentication.PasswordAuthentication("user", "p&ss").getAuthHeader());
    }
}
