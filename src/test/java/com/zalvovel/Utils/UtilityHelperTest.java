/*
 * Checks how UtilityHelper formats and parses appointment dates and times. The default locale is
 * set to US before each test and restored after it, so AM/PM strings and parsing do not depend on
 * the machine's locale.
 */
package com.zalvovel.Utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UtilityHelperTest {

    private Locale saved;

    @Before
    public void useEnglishLocale() {
        // The locale is saved so that the next test starts from the one the JVM had.
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void appointmentDateTimeIsSplitForDisplay() {
        assertEquals("14-05-2019", UtilityHelper.getDate("2019-05-14 14:30:00"));
        assertEquals("02:30 PM", UtilityHelper.getTime("2019-05-14 14:30:00"));
        assertEquals("09:05 AM", UtilityHelper.getTimeInAmPmFormat("09:05"));
        // A value that is not a date comes back unchanged.
        assertEquals("No Preferred date", UtilityHelper.getDate("No Preferred date"));
    }

    @Test
    public void slotDateTimeAndReminderDays() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(format.parse("2019-05-14 14:30"), UtilityHelper.getDateTime("2019-05-14", "02:30:00 PM"));
        // The later date comes first, and 1 May to 3 May counts as 2 days.
        assertEquals(2, UtilityHelper.daysBetweenDates(format.parse("2019-05-03 00:00"), format.parse("2019-05-01 00:00")));
    }

    @Test
    public void slotDateTimeParsesOnADeviceInAnotherLanguage() throws Exception {
        // This is set after the @Before step, so only this test runs with a Korean default locale.
        // getDateTime must still read the English PM marker.
        Locale.setDefault(Locale.KOREA);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2019-05-14 14:30"), UtilityHelper.getDateTime("2019-05-14", "02:30:00 PM"));
    }
}
