/*
 * Checks that Rfc3339DateTime formats epoch milliseconds as RFC 3339 text in the local zone, in
 * zulu and at a given offset, and that parse turns that text back into the same milliseconds.
 */
package com.ralrelix.logging.capture;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class Rfc3339DateTimeTest {

    /**
     * Has a 123 ms fraction, so the millisecond flag shows in the output.
     */
    private static final long T = 1700000000123L;

    @Test
    public void formatsAndParsesBackTheSameInstant() {
        TimeZone before = TimeZone.getDefault();
        // Fixed to a +05:30 zone so the local output is predictable; the finally block restores
        // the default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("2023-11-15t03:43:20.123+05:30", Rfc3339DateTime.local(T, true));
            assertEquals(T, Rfc3339DateTime.parse(Rfc3339DateTime.local(T, true)));
        } finally {
            TimeZone.setDefault(before);
        }
        // The same instant in UTC reads 22:13:20, where +05:30 read 03:43:20 on the next day.
        assertEquals("2023-11-14t22:13:20.123z", Rfc3339DateTime.zulu(T, true));
        assertEquals(T, Rfc3339DateTime.parse(Rfc3339DateTime.zulu(T, true)));
        // zoned(0, 3600000) applies a one-hour offset to the epoch, giving 01:00 at +01:00.
        assertEquals("1970-01-01t01:00:00+01:00", Rfc3339DateTime.zoned(0, 3600000));
    }

    @Test
    public void parsesOffsetsAndRejectsOtherShapes() {
        // Surrounding spaces are trimmed; 10:00 at +02:00 is 08:00 UTC, or 8 hours of
        // milliseconds, and 10:00 at -05:00 is 15:00 UTC.
        assertEquals(8 * 3600000L, Rfc3339DateTime.parse(" 1970-01-01T10:00:00+02:00 "));
        assertEquals(15 * 3600000L, Rfc3339DateTime.parse("1970-01-01T10:00:00-05:00"));
        // A space instead of T does not parse, and the result is 0.
        assertEquals(0, Rfc3339DateTime.parse("1970-01-01 10:00:00"));
        // Out-of-range values print as the extreme four-digit years.
        assertEquals("9999-12-31t23:59:59z", Rfc3339DateTime.zulu(Long.MAX_VALUE));
        assertEquals("0000-01-01t00:00:00z", Rfc3339DateTime.zulu(-1L));
    }
}
