/*
 * Checks end to end that Requester sends both an extra header and password credentials on a PUT to
 * LogHostServer. An upload with the matching password is stored under the app and device segments
 * of its path. A second upload with a wrong password is refused with status 401, and the stored
 * body stays as it was. The server is stopped in a finally block, so a failed assertion does not
 * leave it running.
 */
package com.ralrelix.logging.capture.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralrelix.logging.LogHostServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    @Test
    public void theLogHostStoresAnUploadWithTheRightPasswordAndRefusesAWrongOne() throws Exception {
        LogHostServer server = new LogHostServer("s3cret", "user", "p&ss");
        try {
            File log = File.createTempFile("debug-", ".txt");
            Files.write(log.toPath(), "beacon seen\n".getBytes(StandardCharsets.UTF_8));
            Requester requester = new Requester();
            requester.setExtraHeader("token", "s3cret");
            requester.setAuth(new Authentication.PasswordAuthentication("user", "p&ss"));
            requester.put(server.url() + "/log/app7/device1/", log, "text/plain");
            assertEquals("beacon seen\n", server.received("app7", "device1"));

            // Only the credentials change here. The extra header set earlier stays on the same
            // requester, so the refusal follows from the password alone.
            requester.setAuth(new Authentication.PasswordAuthentication("user", "wrong"));
            try {
                requester.put(server.url() + "/log/app7/device1/", log, "text/plain");
                fail("wrong password accepted");
            } catch (RestException e) {
                assertEquals(401, e.getStatusCode());
            }
            assertEquals("beacon seen\n", server.received("app7", "device1"));
        } finally {
            server.stop();
        }
    }
}
