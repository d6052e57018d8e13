/*
 * Exercises the local database helper against Robolectric's runtime: the user row, reminders and
 * percentile tables. Reminders are saved after a user is stored, and the test checks them through
 * the list, timing and secondary-ID lookups and the alarms they schedule. Storing a different user
 * then leaves that user with no reminders listed. The percentile test fills both tables before any
 * lookup.
 */
package com.zalvovel.data_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.zalvovel.activity.NotificationReceiverActivity;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.dao.ReminderObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /**
     * JUnit makes a new instance for each test, so each test opens its own helper; open() returns
     * the helper it is called on.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = new DataBaseHelper(app).open();

    private static ApplicationUser user(String id, String email) {
        ApplicationUser u = new ApplicationUser();
        u.QuralUserID = id;
        u.Email = email;
        u.RoleCode = "PATIENT";
        return u;
    }

    /**
     * daysFromNow shifts today by whole days of 86,400,000 ms, so 2 gives a start two days ahead
     * and -2 one two days back.
     */
    private static ReminderObject reminder(String primary, String secondary, int daysFromNow, String time) {
        ReminderObject r = new ReminderObject();
        r.ReminderPrimaryID = primary;
        r.ReminderSecondaryID = secondary;
        r.DrugName = "Paracetamol";
        r.DosageQuantityMeasureUnits = "Drop";
        r.StartDate = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault())
                .format(System.currentTimeMillis() + daysFromNow * 86_400_000L);
        // A placeholder; the listing test expects the end date read back to equal the start date.
        r.EndDate = "End date";
        r.TimeSlotTime = time;
        return r;
    }

    @Test
    public void signInKeepsOneUserRowThatGetAppUserReadsBack() {
        db.InsertUpdateUser(user("7", "a@x.example"));
        // Same user ID twice: the test expects the second email, so the row is updated, not
        // duplicated.
        db.InsertUpdateUser(user("7", "b@x.example"));
        assertEquals("b@x.example", db.getAppUser().Email);

        // After a different ID is stored, getAppUser returns the new user.
        db.InsertUpdateUser(user("8", "c@x.example"));
        ApplicationUser read = db.getAppUser();
        assertEquals("8", read.QuralUserID);
        assertEquals("PATIENT", read.RoleCode);
        db.deleteRow(DataBaseHelper.TABLE_APPLICATION_USER, "QuralUserID", "8");
        // Once the row is deleted, getAppUser still returns an object, with an empty ID.
        assertEquals("", db.getAppUser().QuralUserID);
    }

    @Test
    public void savedRemindersAreListedForTheUserWithTimesAndAlarms() {
        db.InsertUpdateUser(user("7", "a@x.example"));
        // R1 has two time slots starting in two days; R2 started two days ago.
        db.saveRemindersToDB(new ArrayList<>(Arrays.asList(
                reminder("R1", "s1", 2, "08:00 PM"),
                reminder("R1", "s2", 2, "07:30 AM"),
                reminder("R2", "s3", -2, "08:00 AM"))));

        List<ReminderObject> all = db.getAllReminders();
        // One entry is listed: the three rows collapse to R1.
        assertEquals(1, all.size());
        assertEquals("Paracetamol", all.get(0).DrugName);
        // The dosage saved as "Drop" is expected back as "1( 0.05 ml)".
        assertEquals("1( 0.05 ml)", all.get(0).DosageQuantityMeasureUnits);
        assertEquals(all.get(0).StartDate, all.get(0).EndDate);
        // Timings come back in time order, 07:30 AM before 08:00 PM, each followed by a space, so
        // the string ends with one.
        assertEquals("07:30 AM 08:00 PM ", db.gerReminderTimings("R1"));
        // The row keeps the ID of the user stored at the start of the test.
        assertEquals("7", db.getReminderDetailsBasedSecondaryKeyID("s2").QuralUserID);

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Two alarms, the same count as R1's two slots.
        assertEquals(2, alarms.size());
        assertEquals(NotificationReceiverActivity.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());

        db.InsertUpdateUser(user("8", "c@x.example"));
        assertTrue(db.getAllReminders().isEmpty());
    }

    @Test
    public void percentileTablesAreFilledAndLookedUpByZScore() {
        db.savePositivePercentileValues();
        db.saveNegativePercentileValues();

        // Keys are two-decimal z-score strings; 1.00 and -1.00 give values summing to 1.
        assertEquals("0.8413", db.getPositivePercentileValueBasedOnZScore("1.00"));
        assertEquals("0.1587", db.getNegativePercentileValueBasedOnZScore("-1.00"));
        // A key with no row gives an empty string, not null.
        assertEquals("", db.getPositivePercentileValueBasedOnZScore("3.40"));
        // Saving the tables also sets the zScore preference to true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("zScore", false));
    }
}
