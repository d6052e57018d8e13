/*
 * Checks that BlockingResult.get blocks until another thread completes or fails the result. It
 * also checks that once fail has been called, a later complete does not replace it: get throws
 * with a message built from the status code and the error text.
 */
package com.ralrelix.proximity.core.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BlockingResultTest {

    @Test
    public void getWaitsForTheResultCompletedOnAnotherThread() throws Exception {
        BlockingResult<String> result = new BlockingResult<>();
        new Thread(() -> result.complete("registered")).start();

        assertEquals("registered", result.get());
    }

    @Test
    public void getThrowsAFailureEvenWhenACompletionFollows() {
        BlockingResult<String> result = new BlockingResult<>();
        new Thread(() -> {
            result.fail(404, "no such beacon");
            result.complete("late");
        }).start();

        try {
            result.get();
            fail("failed result returned");
        } catch (Exception e) {
            assertEquals("Failed - status code: 404   error message: no such beacon", e.getMessage());
        }
    }
}
