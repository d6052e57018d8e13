/*
 * Drives the patient's medication reminder screens under Robolectric and checks the reminders
 * saved in the app database and the alarms they schedule. Helpers open the add screen, set its
 * spinners, pick dates and time slots through the real dialogs, and run the main looper after each
 * step so posted work finishes. The last test skips the UI, writes reminder rows straight into the
 * database and opens the notification activity with an alarm's saved intent to cover snoozing,
 * taking a dose and the low-stock warning. The "tomorrow" calendar from setUp is the reference for
 * every expected date and alarm time.
 */
package com.zalvovel.qural;

import static com.zalvovel.labs.LabOrdersTest.drawer;
import static com.zalvovel.labs.LabOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.Utils.Util;
import com.zalvovel.activity.NotificationReceiverActivity;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.data_base.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Medication reminders: adding one with its times, the alarms it sets, deleting it, and the reminder an alarm shows. */
@RunWith(RobolectricTestRunner.class)
public class MedicationReminderTest {

    /**
     * The application context, used both to reach the alarm service and as the database's context.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the current time when the test instance is built; setUp moves it one day ahead, so its
     * hour and minute stay those of the moment the test started.
     */
    private final Calendar tomorrow = Calendar.getInstance();

    @Before
    public void setUp() {
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Registers the default alarm tone as known media, so the shadow media player can load it
        // when a reminder screen plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Runs main-looper tasks that fall due within 200 ms of fake time, enough for clicks, dialogs
     * and fragment transactions to settle.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Depth-first search that also checks the root and returns the first view of the type, or null
     * if none is found. The picker dialogs' inner views are reached by type because their ids are
     * not known here.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks tomorrow in the date and time picker a date field opens. */
    private void pickTomorrow(Activity add, int field) {
        // The date field opens a combined date and time dialog. Only the date is set here, so the
        // time part keeps its default.
        add.findViewById(field).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The checkbox is ticked before the slot's button is pressed, and the hour is given in 24-hour
     * form, so 20 and 15 appear later as 08:15 PM.
     */
    private static void setTime(View slots, int check, int button, int hour, int minute) {
        ((CheckBox) slots.findViewById(check)).setChecked(true);
        slots.findViewById(button).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Selects a spinner entry. The screen's selection listeners read the spinners' laid-out rows,
     * so the window is laid out before each posted task, as a device's traversal runs first.
     */
    private static void select(Activity add, int spinner, int position) {
        ((Spinner) add.findViewById(spinner)).setSelection(position);
        // Each pass measures and lays out the decor at its current size, then runs one posted
        // task. The loop stops as soon as the looper is idle after a layout, so the last task's
        // effects are also laid out.
        View decor = add.getWindow().getDecorView();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
            if (looper.isIdle()) return;
            looper.runOneTask();
        }
    }

    /**
     * Alarms come back in the order they were set, which lets the tests index them as first and
     * second time slot.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** A patient opens MedicationReminder and taps +: the add screen. */
    private static AddMedicationReminder addReminderScreen() {
        // Every call seeds a new patient on a fresh server, so each test starts with no reminders.
        Activity main = SignIn.as(SignIn.seedUser(TestKit.server(), "Patient"));
        drawer(main, "MedicationReminder");
        main.findViewById(R.id.add_medications_FABTN).performClick();
        return (AddMedicationReminder) SignIn.start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aReminderTwiceADayIsSavedWithAnAlarmForEachTimeListedAndDeleted() {
        Activity main = SignIn.as(SignIn.seedUser(TestKit.server(), "Patient"));
        drawer(main, "MedicationReminder");
        // The "no medications" text must be showing before any reminder exists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_medications_TV).getVisibility());
        main.findViewById(R.id.add_medications_FABTN).performClick();

        AddMedicationReminder add = (AddMedicationReminder) SignIn.start(shadowOf(main).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.drug_nameET)).setText("Paracetamol");
        select(add, R.id.medicine_type_SP, 1);
        select(add, R.id.frequency_period_SP, 1);
        select(add, R.id.frequency_days_SP, 2);
        pickTomorrow(add, R.id.start_date_TV);
        pickTomorrow(add, R.id.end_date_TV);
        // Opens the time-slot dialog fragment, which the screen adds under the tag "dialog".
        add.findViewById(R.id.choose_when_to_take_LL).performClick();
        idle();
        DialogFragment slots = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("dialog");
        setTime(slots.getView(), R.id.morning_CB, R.id.morning_BTN, 8, 30);
        setTime(slots.getView(), R.id.evening_CB, R.id.evening_BTN, 20, 15);
        slots.getView().findViewById(R.id.dialog_ok_BTN).performClick();
        idle();
        // Two slots at 8:30 and 20:15 are shown in 12-hour form, each followed by padding, so the
        // trimmed text keeps two spaces between them.
        assertEquals("08:30 AM  08:15 PM", text(add.getWindow().getDecorView(), R.id.time_slots_MSP_TV).trim());
        ((EditText) add.findViewById(R.id.quantity_ET)).setText("10");
        ((EditText) add.findViewById(R.id.dosage_quantity_ET)).setText("2");
        add.findViewById(R.id.set_reminder_LL).performClick();

        assertTrue(add.isFinishing());
        // The start date is stored in this pattern: abbreviated weekday, month, two-digit day and
        // year in the default locale.
        String day = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault()).format(tomorrow.getTime());
        List<ReminderObject> saved = Util._db.getAllReminders();
        assertEquals(1, saved.size());
        assertEquals("Paracetamol", saved.get(0).DrugName);
        assertEquals(day, saved.get(0).StartDate);
        // The database keeps the times joined by single spaces, with one trailing space after the
        // last time.
        assertEquals("08:30 AM 08:15 PM ", Util._db.gerReminderTimings(saved.get(0).ReminderPrimaryID));
        // One alarm for each chosen time slot, and none for the end date picked on the same day.
        assertEquals(2, alarms().size());
        // The first alarm should fire tomorrow at exactly 08:30:00.000. Seconds and milliseconds
        // are cleared because the clone still carries the current time.
        Calendar at = (Calendar) tomorrow.clone();
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), alarms().get(0).triggerAtTime);

        // Reopening the screen from the drawer reloads the list from the database.
        drawer(main, "MedicationReminder");
        RecyclerView list = main.findViewById(R.id.medication_list);
        // Waits until the recycler has bound row 0, because the list fills in asynchronously.
        TestKit.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Paracetamol", text(row, R.id.reminder_title_TV));
        row.findViewById(R.id.delete_reminder_IMV).performClick();
        // Delete asks for confirmation in a SweetAlert dialog, and the row is removed only after
        // confirm.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(Util._db.getAllReminders().isEmpty());
    }

    @Test
    public void leavingHourlyShowsTheEndDateAgainAndAnHourlyReminderFromTheMidnightHourStartsAtAM() {
        AddMedicationReminder add = addReminderScreen();
        ((EditText) add.findViewById(R.id.drug_nameET)).setText("Insulin");
        select(add, R.id.medicine_type_SP, 1);
        select(add, R.id.frequency_period_SP, 1);
        select(add, R.id.frequency_days_SP, 5);
        // Frequency position 5 hides the end date; moving back to position 2 must show it again.
        assertEquals(View.GONE, add.findViewById(R.id.end_date_TV).getVisibility());
        select(add, R.id.frequency_days_SP, 2);
        assertEquals(View.VISIBLE, add.findViewById(R.id.end_date_TV).getVisibility());

        select(add, R.id.frequency_days_SP, 5);
        add.findViewById(R.id.start_date_TV).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // In this frequency mode the start picker's time part is used. Setting 0:30 should read as
        // 12:30 AM, then 01:30 AM and 02:30 AM each following hour.
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(0);
        time.setCurrentMinute(30);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) add.findViewById(R.id.quantity_ET)).setText("30");
        ((EditText) add.findViewById(R.id.dosage_quantity_ET)).setText("1");
        add.findViewById(R.id.set_reminder_LL).performClick();

        assertTrue(add.isFinishing());
        List<ReminderObject> saved = Util._db.getAllReminders();
        assertEquals(1, saved.size());
        assertTrue(Util._db.gerReminderTimings(saved.get(0).ReminderPrimaryID).startsWith("12:30 AM 01:30 AM 02:30 AM"));
    }

    @Test
    public void theTimesStayOpenWhileACheckedSlotHasNoTime() {
        AddMedicationReminder add = addReminderScreen();
        select(add, R.id.medicine_type_SP, 1);
        select(add, R.id.frequency_period_SP, 1);
        select(add, R.id.frequency_days_SP, 2);
        add.findViewById(R.id.choose_when_to_take_LL).performClick();
        idle();
        DialogFragment slots = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("dialog");
        // Checking, unchecking and checking the morning box leaves it ticked with no time set.
        CheckBox morning = slots.getView().findViewById(R.id.morning_CB);
        morning.setChecked(true);
        morning.setChecked(false);
        morning.setChecked(true);
        setTime(slots.getView(), R.id.evening_CB, R.id.evening_BTN, 20, 15);
        slots.getView().findViewById(R.id.dialog_ok_BTN).performClick();
        idle();
        // OK is rejected with a toast naming the slot, and the dialog fragment stays attached.
        assertEquals("Please set time for Morning", ShadowToast.getTextOfLatestToast());
        assertTrue(slots.isAdded());
    }

    /**
     * Shows the "dialog" fragment again the way the fragment manager restores it after a rotation:
     * a new instance of its class, given its saved state. Returns the new one's view.
     */
    private static View recreatedDialog(AddMedicationReminder add) {
        FragmentManager fragments = add.getSupportFragmentManager();
        DialogFragment shown = (DialogFragment) fragments.findFragmentByTag("dialog");
        DialogFragment again = (DialogFragment) Fragment.instantiate(add, shown.getClass().getName());
        again.setInitialSavedState(fragments.saveFragmentInstanceState(shown));
        shown.dismiss();
        again.show(fragments, "dialog");
        fragments.executePendingTransactions();
        return again.getView();
    }

    /** A weekly reminder's time and day pickers still answer after each is re-created while it shows. */
    @Test
    public void theTimeAndDayPickersStillAnswerAfterTheyAreRecreated() {
        AddMedicationReminder add = addReminderScreen();
        select(add, R.id.medicine_type_SP, 1);
        // Frequency period position 2 makes the screen offer the week-day picker used below.
        select(add, R.id.frequency_period_SP, 2);
        select(add, R.id.frequency_days_SP, 2);

        add.findViewById(R.id.choose_when_to_take_LL).performClick();
        idle();
        View slots = recreatedDialog(add);
        setTime(slots, R.id.morning_CB, R.id.morning_BTN, 8, 30);
        slots.findViewById(R.id.dialog_ok_BTN).performClick();
        idle();
        // Only the morning slot is chosen, so a single time remains after trimming.
        assertEquals("08:30 AM", text(add.getWindow().getDecorView(), R.id.time_slots_MSP_TV).trim());

        add.findViewById(R.id.select_week_days_LL).performClick();
        idle();
        View week = recreatedDialog(add);
        ((CheckBox) week.findViewById(R.id.mon_CB)).setChecked(true);
        ((CheckBox) week.findViewById(R.id.fri_CB)).setChecked(true);
        week.findViewById(R.id.week_dialog_ok_BTN).performClick();
        // Days are joined as "Name, " in week order, so the trimmed text still ends with a comma.
        assertEquals("Monday, Friday,", text(add.getWindow().getDecorView(), R.id.select_days_of_week_TV).trim());
    }

    /**
     * Builds one dose row. Both doses share the primary ID "amox" and differ by secondary ID.
     * Stock 3 with dosage 2 leaves 1 after one dose is taken.
     */
    private static ReminderObject dose(String secondary, String time, String day) {
        ReminderObject r = new ReminderObject();
        r.ReminderUserName = "Patient";
        r.ReminderPrimaryID = "amox";
        r.ReminderSecondaryID = secondary;
        r.DrugName = "Amoxicillin";
        r.DrugType = "Tablet";
        r.Frequency = "Twice";
        r.FrequencyPeriod = "Day";
        r.DosageQuantity = "2";
        r.DosageQuantityMeasureUnits = "Tablet";
        r.StockQuantity = "3";
        r.StockQuantityMeasureUnits = "Tablet";
        r.StartDate = day;
        r.EndDate = day;
        r.ReminderSnoozeCount = "0";
        r.TimeSlot = "Morning";
        r.TimeSlotTime = time;
        return r;
    }

    @Test
    public void theAlarmShowsTheReminderASnoozeSetsItAgainAndTakingTheLastDosesWarnsOfStock() {
        // Opens the database directly because no sign-in happens in this test.
        Util._db = new DataBaseHelper(app).open();
        // The stored user supplies the first name in the reminder greeting.
        ApplicationUser user = new ApplicationUser();
        user.QuralUserID = "7";
        user.FirstName = "Asha";
        user.RoleCode = "Patient";
        Util._db.InsertUpdateUser(user);
        String day = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault()).format(tomorrow.getTime());
        Util._db.saveRemindersToDB(new ArrayList<>(Arrays.asList(dose("m", "08:30 AM", day), dose("e", "08:30 PM", day))));
        // Saving the two rows schedules their alarms; index 1 is the evening dose's alarm, and its
        // pending intent is what opens the reminder screen.
        Intent evening = shadowOf(alarms().get(1).operation).getSavedIntent();

        NotificationReceiverActivity snoozed = Robolectric.buildActivity(NotificationReceiverActivity.class, evening).setup().get();
        View dialog = ((DialogFragment) snoozed.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Hello Asha it's time to take your medicine 'Amoxicillin.'", text(dialog, R.id.reminder_TV));
        dialog.findViewById(R.id.snooze_alarm_BTN).performClick();
        idle();
        assertTrue(snoozed.isFinishing());
        // A snooze raises the evening row's count from 0 to 1.
        assertEquals("1", Util._db.getReminderDetailsBasedSecondaryKeyID("e").ReminderSnoozeCount);
        assertEquals(3, alarms().size());
        // The snooze adds a third alarm exactly 10 minutes later: 10 × 60 × 1000 = 600000 ms after
        // the evening alarm.
        assertEquals(alarms().get(1).triggerAtTime + 10 * 60 * 1000, alarms().get(2).triggerAtTime);

        // The morning alarm's intent opens the screen again, this time to mark the dose taken.
        Intent morning = shadowOf(alarms().get(0).operation).getSavedIntent();
        NotificationReceiverActivity taken = Robolectric.buildActivity(NotificationReceiverActivity.class, morning).setup().get();
        ((DialogFragment) taken.getSupportFragmentManager().findFragmentByTag("dialog")).getView()
                .findViewById(R.id.stop_alarm_BTN).performClick();
        idle();
        // Taking the dose swaps the reminder dialog for the out-of-stock one under the same tag.
        View warning = ((DialogFragment) taken.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Amoxicillin Your medicine is running out of stock. Please reorder.", text(warning, R.id.reminderOut_of_stock_TV));
        // Stock 3 minus dosage 2 leaves 1, written as a decimal string onto the evening row as
        // well.
        assertEquals("1.0", Util._db.getReminderDetailsBasedSecondaryKeyID("e").StockQuantity);
        // The morning row no longer comes back as stored, so its primary ID reads as empty.
        assertEquals("", Util._db.getReminderDetailsBasedSecondaryKeyID("m").ReminderPrimaryID);
        warning.findViewById(R.id.ok_BTN).performClick();
        assertTrue(taken.isFinishing());
    }
}
