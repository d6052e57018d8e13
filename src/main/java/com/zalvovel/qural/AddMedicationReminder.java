/*
 * Builds the screen where a user sets up a medication reminder, then turns the entered schedule
 * into ReminderObject rows stored through Util._db. The frequency-period and frequency spinners
 * decide which inputs are visible: the end date, the time-slot picker and the weekday picker. Time
 * slots and weekdays come back from dialogs through the DialogListenerResult callbacks and are
 * kept in the timeSlots and daysOfWeek fields. The two date pickers fill startDate, endDate and
 * their text views. Tapping the set-reminder layout runs validateFields first, then saveDataToDB,
 * then finishes the activity; saveDataToDB reads the same fields and views that validation has
 * just checked.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.Utils.UtilityHelper;
import com.zalvovel.adapters.MyAdapter;
import com.zalvovel.app_rating.RatingActivity;
import com.zalvovel.dao.DayDAO;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.dao.WhenToTakeMedicationTimeSlots;
import com.zalvovel.dialogs.DaysOfWeekDialog;
import com.zalvovel.dialogs.TimeSlotDialogClass;
import com.zalvovel.interfaces.DialogListenerResult;
import com.zalvovel.vo.VO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as the click handler for every tappable input on the form. It also receives the time-slot
 * and weekday dialog results, so those dialogs write their choices straight into this activity's
 * fields.
 */
public class AddMedicationReminder extends BaseActivity implements View.OnClickListener, DialogListenerResult {

    private String TAG = AddMedicationReminder.class.getSimpleName();
    private EditText drugNameET, dosageQuantityET, quantityET;
    private Spinner medicineTypeSP, frequencyDaysSP, frequencyPeriodSP, dosageUnitSP, unitSP;
    private TextView timeSlotsMSPTV, selectDayFromWeekTV, startDateTV, endDateTV, toolbarTitle;
    private LinearLayout chooseWhenToTakeLL, selectWeekDaysLL, startDateLL, endDateLL;
    /**
     * Full date and time from the pickers, or null until a date is picked. The hourly branch of
     * saveDataToDB and the same-date check in validateFields read these fields, while the other
     * save branches parse the day-only text in the views instead.
     */
    private Date startDate, endDate;
    private LinearLayout setReminderLL;
    /**
     * Shared display format. The start and end text views hold dates in this pattern, and several
     * methods parse that text back with it, so changing the pattern changes what can be parsed.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
    /**
     * Time slots chosen in the slot dialog. The frequency spinner's listener replaces this with an
     * empty list on every selection, so slots picked earlier are dropped when the frequency
     * changes.
     */
    private ArrayList<WhenToTakeMedicationTimeSlots> timeSlots;
    /**
     * Weekdays chosen in the week dialog. It stays null until that dialog returns a result, and
     * saveDataToDB treats null the same as empty.
     */
    private ArrayList<DayDAO> daysOfWeek;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;

    /**
     * Returns the first date on or after the given date (parsed with mFormatter) that falls on the
     * named weekday, formatted back with mFormatter. The name is matched case-insensitively
     * against the seven English day names and mapped to a Calendar constant. The gap from the
     * parsed date's own weekday is wrapped into 0..6 days.
     */
    private String getDayValue(String value, String date) {

        // Stays 0 when value matches none of the seven names.
        int dayOfWeek = 0;

        if (value.equalsIgnoreCase("Monday")) {
            dayOfWeek = Calendar.MONDAY;
        }
        if (value.equalsIgnoreCase("Tuesday")) {
            dayOfWeek = Calendar.TUESDAY;
        }
        if (value.equalsIgnoreCase("Wednesday")) {
            dayOfWeek = Calendar.WEDNESDAY;
        }
        if (value.equalsIgnoreCase("Thursday")) {
            dayOfWeek = Calendar.THURSDAY;
        }
        if (value.equalsIgnoreCase("Friday")) {
            dayOfWeek = Calendar.FRIDAY;
        }
        if (value.equalsIgnoreCase("Saturday")) {
            dayOfWeek = Calendar.SATURDAY;
        }
        if (value.equalsIgnoreCase("Sunday")) {
            dayOfWeek = Calendar.SUNDAY;
        }

        // If the date text cannot be parsed, the calendar keeps this current time, so the result
        // is counted from today.
        Calendar calendar = Calendar.getInstance();   // this would default to now
        try {
            calendar.setTime(mFormatter.parse(date));

            int today = calendar.get(Calendar.DAY_OF_WEEK);
            int offset = dayOfWeek - today;

            // Wraps a negative gap forward one week. For example, a Thursday date (5) and a target
            // of Monday (2) give -3, then 4, so the result is the next Monday. A Thursday target
            // gives 0, so the same date is returned.
            int daysToAdd = offset < 0 ? offset + 7 : offset;
            calendar.add(Calendar.DAY_OF_MONTH, daysToAdd);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mFormatter.format(calendar.getTime());

    }

    /**
     * Binds the form views, attaches this activity as click listener, and sets up spinner styling
     * and the stock-quantity hint. onCreate calls it before it installs the adapters, so the
     * spinners exist when that code runs.
     */
    private void initViews() {
        setReminderLL = findViewById(R.id.set_reminder_LL);
        drugNameET = findViewById(R.id.drug_nameET);
        medicineTypeSP = findViewById(R.id.medicine_type_SP);
        frequencyDaysSP = findViewById(R.id.frequency_days_SP);
        frequencyPeriodSP = findViewById(R.id.frequency_period_SP);
        timeSlotsMSPTV = findViewById(R.id.time_slots_MSP_TV);
        selectDayFromWeekTV = findViewById(R.id.select_days_of_week_TV);
        unitSP = findViewById(R.id.unit_SP);
        quantityET = findViewById(R.id.quantity_ET);
        startDateTV = findViewById(R.id.start_date_TV);
        endDateTV = findViewById(R.id.end_date_TV);
        findViewById(R.id.set_reminder_TV);
        dosageQuantityET = findViewById(R.id.dosage_quantity_ET);
        dosageUnitSP = findViewById(R.id.dosage_unit_SP);
        selectWeekDaysLL = findViewById(R.id.select_week_days_LL);
        chooseWhenToTakeLL = findViewById(R.id.choose_when_to_take_LL);
        startDateLL = findViewById(R.id.start_date_LL);
        endDateLL = findViewById(R.id.end_date_LL);

        //textviews
        findViewById(R.id.medicine_title_TV);
        findViewById(R.id.medicine_type_title_TV);
        findViewById(R.id.frequency_period_SP_TV);
        findViewById(R.id.medicine_in_stock_TV);
        findViewById(R.id.time_slots_TV);
        findViewById(R.id.dosage_quantity_TV);
        findViewById(R.id.start_date_title_TV);
        findViewById(R.id.end_date_title_TV);

        // Default shared preferences hold the one-time hint flag below and the rating flags
        // checked in onClick.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();

        // Each date text view and its enclosing layout both route here, and onClick handles each
        // pair the same way. The time-slot text view and its layout work the same way.
        setReminderLL.setOnClickListener(this);
        startDateTV.setOnClickListener(this);
        endDateTV.setOnClickListener(this);
        timeSlotsMSPTV.setOnClickListener(this);
        selectWeekDaysLL.setOnClickListener(this);
        startDateLL.setOnClickListener(this);
        endDateLL.setOnClickListener(this);
        chooseWhenToTakeLL.setOnClickListener(this);
        // On touch of the stock-quantity field, shows a tap-target hint once per install and logs
        // an Appsee event on every touch.
        quantityET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The flag is written before the hint is shown and committed synchronously, so
                // later touches skip the hint even if the activity is closed right away.
                if (!prefs.getBoolean("IS_MEDICATION_REMINDER", false)) {
                    prefs.edit().putBoolean("IS_MEDICATION_REMINDER", true).commit();
                    Util.showTapTarget(AddMedicationReminder.this, quantityET, getString(R.string.medication_info), "");

                    // Hides the keyboard 100 ms later, after the touch has been handled and the
                    // field may already have opened the keyboard.
                    quantityET.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.hide_keyboard_from(getApplicationContext(), quantityET);
                        }
                    }, 100);
                }
              try
              {
                  // A missing string resource is caught here, so the hint path and the touch
                  // handling still go ahead.
                  Appsee.addEvent(getResources().getString(R.string.appsee_medication_quantity_msg));
              }
              catch (Resources.NotFoundException e)
              {
                  e.printStackTrace();
              }
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and handles the event normally.
                return false;
            }
        });


        medicineTypeSP.setPopupBackgroundResource(R.color.white);
        frequencyDaysSP.setPopupBackgroundResource(R.color.white);
        frequencyPeriodSP.setPopupBackgroundResource(R.color.white);
        unitSP.setPopupBackgroundResource(R.color.white);
        dosageUnitSP.setPopupBackgroundResource(R.color.white);

        // Colors the spinner's visible selected-item view (child 0) white. Reselecting reapplies
        // the color after the adapter redraws it.
        unitSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dosageUnitSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Expands the form into one or more ReminderObject rows and saves them in a single call. Which
     * expansion runs depends on the frequency and period: hourly slots for the rest of the start
     * day, one row per day and time slot over a date range, one row per chosen weekday, or one row
     * per time slot. Every row copies the same drug, dosage and stock fields from the views.
     */
    private void saveDataToDB() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
        try {
            ArrayList<ReminderObject> reminderObjects = new ArrayList<>();

            // Every row created by this save shares this primary ID, which ties them together as
            // one reminder, while each row gets its own random secondary ID.
            String reminderPrimaryID = UUID.randomUUID().toString();

            // Hourly path, also taken when the frequency spinner has no selection. It uses the
            // picked startDate field, including its time of day.
            if (frequencyDaysSP.getSelectedItem() == null || frequencyDaysSP.getSelectedItem().toString().equalsIgnoreCase("Hourly")) {
                Calendar now = Calendar.getInstance();
                now.setTime(startDate);
                int hour = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format
                int minute = now.get(Calendar.MINUTE);

                // Produces rows from the start hour up to 23:00 at the same minute. For example, a
                // start of 20:05 keeps i = 0..3, giving 20:05, 21:05, 22:05 and 23:05 (4 rows). A
                // start of 00:30 reaches i = 22, giving 23 rows ending at 22:30.
                for (int i = 0; i < 23; i++) {
                    int newHour = hour + i;

                    Log.i(TAG, "newHour = " + newHour);

                    if (newHour <= 23) {
                        String amPm = "";
                        if (newHour == 0)
                            newHour = 12;

                        // For hour 20 and minute 5 this yields "20:05 " with an empty trailing
                        // marker. The parse below reads only the leading "H:mm" part.
                        String time = String.format("%02d:%02d %s", hour + i, minute, amPm);


                        SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
                        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
                        // Converts the 24-hour text into 12-hour display text. For example,
                        // "20:05" becomes "08:05 PM", with the AM/PM marker taken from the default
                        // locale.
                        Date date = parseFormat.parse(time);
                        time = displayFormat.format(date);
                        ReminderObject reminderObject = new ReminderObject();

                        reminderObject.ReminderUserName = Util._db.getAppUser().UserName;
                        reminderObject.ReminderPrimaryID = reminderPrimaryID;
                        reminderObject.ReminderSecondaryID = UUID.randomUUID().toString();
                        reminderObject.DrugName = drugNameET.getText().toString().trim();
                        reminderObject.DrugType = medicineTypeSP.getSelectedItem().toString().trim();
                        reminderObject.Frequency = frequencyDaysSP.getSelectedItem().toString().trim();
                        reminderObject.FrequencyPeriod = frequencyPeriodSP.getSelectedItem().toString().trim();
                        reminderObject.DosageQuantity = dosageQuantityET.getText().toString().trim();
                        reminderObject.DosageQuantityMeasureUnits = dosageUnitSP.getSelectedItem().toString();

                        reminderObject.StockQuantity = quantityET.getText().toString();
                        reminderObject.StockQuantityMeasureUnits = unitSP.getSelectedItem().toString();

                        reminderObject.StartDate = mFormatter.format(startDate);
                        reminderObject.EndDate = mFormatter.format(startDate);

                        reminderObject.ReminderSnoozeCount = "0";

                        reminderObject.TimeSlot = "Hourly";
                        reminderObject.TimeSlotTime = time;


                        reminderObjects.add(reminderObject);
                    }
                }
            } else if (frequencyPeriodSP.getSelectedItem().toString().equalsIgnoreCase("Day")) {

                // These locals shadow the startDate and endDate fields, so this branch works only
                // from the day-precision dates shown on screen.
                Date startDate = sdf.parse(startDateTV.getText().toString());
                Date endDate = sdf.parse(endDateTV.getText().toString());

                long days = UtilityHelper.daysBetweenDates(endDate, startDate);


                /**reminders all days**/
                if (days > 1) {
                    // For a day count above 1, creates rows for days × time slots. For example, 3
                    // days with 2 slots gives 6 rows, each day starting i × 24 hours after the
                    // start date.
                    for (int i = 0; i < days; i++) {

                        // The cast makes the multiplication long, so large day offsets do not
                        // overflow int arithmetic.
                        Date date = new Date(startDate.getTime() + (long) i * 24 * 60 * 60 * 1000);

                        String dateString = mFormatter.format(date);

                        // With no time slots, no rows are added for that day.
                        if (timeSlots != null && timeSlots.size() > 0)
                            for (WhenToTakeMedicationTimeSlots timeSlot : timeSlots) {

                                ReminderObject reminderObject = new ReminderObject();

                                reminderObject.ReminderUserName = Util._db.getAppUser().UserName;
                                reminderObject.ReminderPrimaryID = reminderPrimaryID;
                                reminderObject.ReminderSecondaryID = UUID.randomUUID().toString();
                                reminderObject.DrugName = drugNameET.getText().toString().trim();
                                reminderObject.DrugType = medicineTypeSP.getSelectedItem().toString().trim();
                                reminderObject.Frequency = frequencyDaysSP.getSelectedItem().toString().trim();
                                reminderObject.FrequencyPeriod = frequencyPeriodSP.getSelectedItem().toString().trim();
                                reminderObject.DosageQuantity = dosageQuantityET.getText().toString().trim();
                                reminderObject.DosageQuantityMeasureUnits = dosageUnitSP.getSelectedItem().toString();

                                reminderObject.StockQuantity = quantityET.getText().toString();
                                reminderObject.StockQuantityMeasureUnits = unitSP.getSelectedItem().toString();

                                // Each row starts on its own day but keeps the range's overall end
                                // date text.
                                reminderObject.StartDate = dateString;
                                reminderObject.EndDate = endDateTV.getText().toString();

                                reminderObject.ReminderSnoozeCount = "0";
                                reminderObject.TimeSlot = timeSlot.TimeSlot;
                                reminderObject.TimeSlotTime = timeSlot.SelectedTime;


                                reminderObjects.add(reminderObject);
                            }
                    }

                } else {
                    /**reminders for selected day**/
                    if (timeSlots != null && timeSlots.size() > 0)
                        for (WhenToTakeMedicationTimeSlots timeSlot : timeSlots) {

                            ReminderObject reminderObject = new ReminderObject();


                            reminderObject.ReminderUserName = Util._db.getAppUser().UserName;
                            reminderObject.ReminderPrimaryID = reminderPrimaryID;
                            reminderObject.ReminderSecondaryID = UUID.randomUUID().toString();
                            reminderObject.DrugName = drugNameET.getText().toString().trim();
                            reminderObject.DrugType = medicineTypeSP.getSelectedItem().toString().trim();
                            reminderObject.Frequency = frequencyDaysSP.getSelectedItem().toString().trim();
                            reminderObject.FrequencyPeriod = frequencyPeriodSP.getSelectedItem().toString().trim();
                            reminderObject.DosageQuantity = dosageQuantityET.getText().toString().trim();
                            reminderObject.DosageQuantityMeasureUnits = dosageUnitSP.getSelectedItem().toString();

                            reminderObject.StockQuantity = quantityET.getText().toString();
                            reminderObject.StockQuantityMeasureUnits = unitSP.getSelectedItem().toString();

                            reminderObject.StartDate = startDateTV.getText().toString();
                            reminderObject.EndDate = endDateTV.getText().toString();

                            reminderObject.ReminderSnoozeCount = "0";
                            reminderObject.TimeSlot = timeSlot.TimeSlot;
                            reminderObject.TimeSlotTime = timeSlot.SelectedTime;


                            reminderObjects.add(reminderObject);
                        }
                }
            } else {
                /**only week**/
               if (daysOfWeek != null && daysOfWeek.size() > 0) {


                    for(DayDAO day : daysOfWeek)
                    {
                        // Moves the start to that weekday's next occurrence. For example, a
                        // Thursday start with Monday chosen gives the Monday four days later.
                        String date = getDayValue(day.day, startDateTV.getText().toString().trim());


                        Date sDate = sdf.parse(startDateTV.getText().toString());


                        ReminderObject reminderObject = new ReminderObject();


                        reminderObject.ReminderUserName = Util._db.getAppUser().UserName;
                        reminderObject.ReminderPrimaryID = reminderPrimaryID;
                        reminderObject.ReminderSecondaryID = UUID.randomUUID().toString();
                        reminderObject.DrugName = drugNameET.getText().toString().trim();
                        reminderObject.DrugType = medicineTypeSP.getSelectedItem().toString().trim();
                        reminderObject.Frequency = frequencyDaysSP.getSelectedItem().toString().trim();
                        reminderObject.FrequencyPeriod = frequencyPeriodSP.getSelectedItem().toString().trim();
                        reminderObject.DosageQuantity = dosageQuantityET.getText().toString().trim();
                        reminderObject.DosageQuantityMeasureUnits = dosageUnitSP.getSelectedItem().toString();

                        reminderObject.StockQuantity = quantityET.getText().toString();
                        reminderObject.StockQuantityMeasureUnits = unitSP.getSelectedItem().toString();

                        reminderObject.StartDate = date;
                        // The end date is one week after the original start text, not after the
                        // shifted weekday date. The product, 604,800,000 ms, fits in an int.
                        reminderObject.EndDate = mFormatter.format(new Date(sDate.getTime() + 7 * 24 * 60 * 60 * 1000));

                        reminderObject.ReminderSnoozeCount = "0";
                        // Weekday rows use only the first time slot. validateFields requires a
                        // non-empty timeSlots list for any non-hourly frequency before saving is
                        // reached.
                        reminderObject.TimeSlot = timeSlots.get(0).TimeSlot;
                        reminderObject.TimeSlotTime = timeSlots.get(0).SelectedTime;
                        reminderObject.WeekDaySelected = day.day;

                        reminderObjects.add(reminderObject);
                    }

                } else {
                    // With no weekdays chosen, one row is made per time slot over the shown start
                    // and end text.
                    for (WhenToTakeMedicationTimeSlots timeSlot : timeSlots) {

                        ReminderObject reminderObject = new ReminderObject();

                        reminderObject.ReminderUserName = Util._db.getAppUser().UserName;
                        reminderObject.ReminderPrimaryID = reminderPrimaryID;
                        reminderObject.ReminderSecondaryID = UUID.randomUUID().toString();
                        reminderObject.DrugName = drugNameET.getText().toString().trim();
                        reminderObject.DrugType = medicineTypeSP.getSelectedItem().toString().trim();
                        reminderObject.Frequency = frequencyDaysSP.getSelectedItem().toString().trim();
                        reminderObject.FrequencyPeriod = frequencyPeriodSP.getSelectedItem().toString().trim();
                        reminderObject.DosageQuantity = dosageQuantityET.getText().toString().trim();
                        reminderObject.DosageQuantityMeasureUnits = dosageUnitSP.getSelectedItem().toString();

                        reminderObject.StockQuantity = quantityET.getText().toString();
                        reminderObject.StockQuantityMeasureUnits = unitSP.getSelectedItem().toString();

                        reminderObject.StartDate = startDateTV.getText().toString();
                        reminderObject.EndDate = endDateTV.getText().toString();

                        reminderObject.ReminderSnoozeCount = "0";
                        reminderObject.TimeSlot = timeSlot.TimeSlot;
                        reminderObject.TimeSlotTime = timeSlot.SelectedTime;


                        reminderObjects.add(reminderObject);
                    }
                }

            }

            Log.i(TAG, "reminderObjects = true " + reminderObjects.size());
            // The save is inside the try block, so an exception while building any row skips the
            // save and nothing is stored. The exception is only printed.
            Util._db.saveRemindersToDB(reminderObjects);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the date-time picker preset to 24 hours from now. The product 86,400,000 fits in an
     * int. The pick is delivered to endDateListener.
     */
    private void showEndDateAndTimeDialog() {
        Date date = new Date(new Date().getTime() + 1000 * 60 * 60 * 24);
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(endDateListener)
                .setInitialDate(date) // initial date = current time + 1 day
                .setIndicatorColor(getResources().getColor(R.color.app_blue))
                .build()
                .show();
    }

    /**
     * Opens the date-time picker preset to now. The pick is delivered to startDateListener.
     */
    private void showStartDateAndTimeDialog() {
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(startDateListener)
                .setInitialDate(new Date())
                .setIndicatorColor(getResources().getColor(R.color.app_blue))
                .build()
                .show();
    }

    /**
     * Shows the time-slot dialog under the tag "dialog", first removing any fragment already shown
     * with that tag so only one dialog is open. It receives the current slots and both spinner
     * texts, and this activity as the listener for its result.
     */
    private void showTimeSlotDialog(ArrayList<WhenToTakeMedicationTimeSlots> timeSlots, String fType, String fPeriod) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets Back undo this transaction, which removes the dialog.
        ft.addToBackStack(null);

        DialogFragment dialogFragment = new TimeSlotDialogClass(this, timeSlots, fType, fPeriod);
        dialogFragment.show(ft, "dialog");
        // Not cancelable, so touching outside or pressing Back does not dismiss it. Only the
        // dialog's own controls close it.
        dialogFragment.setCancelable(false);
    }

    /**
     * Same pattern as showTimeSlotDialog, for choosing weekdays. The result arrives in
     * onWeekDialogResultSuccess.
     */
    private void showWeekDialog(ArrayList<DayDAO> daysOfWeek, String fType, String fPeriod) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragment dialogFragment = new DaysOfWeekDialog(this, daysOfWeek, fType, fPeriod);
        dialogFragment.show(ft, "dialog");
        dialogFragment.setCancelable(false);
    }

    /**
     * Checks the form in a fixed order and stops at the first failing rule. Only the date rules
     * and the stock rule show their own toast, and onClick adds a generic toast on any failure.
     * Later rules can assume earlier ones passed; for example, the parseInt calls run only after
     * both quantity fields are known to be non-empty.
     */
    private boolean validateFields() {
        boolean isValid;
        // Compares against the placeholder text, which stays in the view until a date is picked.
        if (startDateTV.getText().toString().trim().equalsIgnoreCase("Start date")) {
            Toast.makeText(this, getResources().getString(R.string.start_date_error), Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (endDateTV.getVisibility() == View.VISIBLE && endDateTV.getText().toString().trim().equalsIgnoreCase("End date")) {
            Toast.makeText(this, getResources().getString(R.string.end_date_error), Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (drugNameET.getText().toString().trim().length() == 0)
            isValid = false;
        else if (medicineTypeSP.getSelectedItem().toString().equalsIgnoreCase("Choose medicine type"))
            isValid = false;
        else if (frequencyDaysSP.getSelectedItem() != null && frequencyDaysSP.getSelectedItem().toString().equalsIgnoreCase("--Choose--"))
            isValid = false;
        else if (frequencyPeriodSP.getSelectedItem().toString().equalsIgnoreCase("--Choose--"))
            isValid = false;
        else if (frequencyDaysSP.getSelectedItem() != null && !frequencyDaysSP.getSelectedItem().toString().equalsIgnoreCase("Hourly") && (timeSlots == null || timeSlots.size() == 0))
            isValid = false;
        else if (quantityET.getText().toString().equalsIgnoreCase(""))
            isValid = false;
        else if (dosageQuantityET.getText().toString().equalsIgnoreCase(""))
            isValid = false;
        else if (frequencyPeriodSP.getSelectedItem() != null && !frequencyPeriodSP.getSelectedItem().toString().equalsIgnoreCase("Day") && startDate != null && endDate != null && startDate.equals(endDate)) {
            Toast.makeText(this, getResources().getString(R.string.date_cannot_be_same), Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (Integer.parseInt(quantityET.getText().toString().trim()) == 0) {
            isValid = false;
        } else if (Integer.parseInt(dosageQuantityET.getText().toString().trim()) == 0) {
            isValid = false;
        } else if (dosageQuantityET.getText().toString().trim().equalsIgnoreCase("") || Integer.parseInt(dosageQuantityET.getText().toString().trim()) == 0 || quantityET.getText().toString().trim().equalsIgnoreCase("") || Integer.parseInt(quantityET.getText().toString().trim()) == 0 || Integer.parseInt(dosageQuantityET.getText().toString().trim()) > Integer.parseInt(quantityET.getText().toString().trim())) {
            Toast.makeText(this, "Value of 'stock' quantity can not be less than value of intake quantity.", Toast.LENGTH_LONG).show();
            isValid = false;
        } else if (dosageUnitSP != null && dosageUnitSP.getSelectedItem().toString().contains("Choose")) {
            isValid = false;
        } else {

            // Final rule: compares the day-precision dates shown in the views, so a start and end
            // on the same day are accepted here.
            Date date = null;
            try {
                date = mFormatter.parse(startDateTV.getText().toString().trim());
                if (endDateTV.getVisibility() == View.VISIBLE) {
                    Date date1 = mFormatter.parse(endDateTV.getText().toString().trim());
                    if (date1.getTime() < date.getTime()) {
                        Toast.makeText(this, "End date can not be less than start date.", Toast.LENGTH_LONG).show();
                        isValid = false;
                    } else
                        isValid = true;
                } else
                    isValid = true;
            } catch (ParseException e) {
                e.printStackTrace();
                isValid = true;
            }

            // When the weekday picker is visible, at least one day must be chosen. This can
            // override the true set just above.
            if (selectWeekDaysLL.getVisibility() == View.VISIBLE && (daysOfWeek == null || daysOfWeek.size() == 0)) {
                isValid = false;
            }

        }

        return isValid;

    }

    /**
     * Accepts a picked start date unless its calendar day is before today. Both dates are
     * formatted to day precision and parsed back, which drops the time of day. So a pick of today
     * at an hour already past compares as equal (0) and is accepted.
     */
    private SlideDateTimeListener startDateListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
            String selectedStartDate = format.format(date);
            String systemCurrentDate = format.format(new Date());

            try {
                if (format.parse(selectedStartDate).compareTo(format.parse(systemCurrentDate)) < 0) {
                    Log.i(TAG, "selectedStartDate is before systemCurrentDate");
                    Toast.makeText(AddMedicationReminder.this, "Past date can not be selected!", Toast.LENGTH_SHORT).show();
                } else {
                    // Stores the full picked date and time, while the view shows only the day.
                    startDate = date;
                    startDateTV.setText(mFormatter.format(date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDateTimeCancel() {
        }

    };

    /**
     * Same rule as startDateListener, applied to the end date. It does not compare against the
     * start date; validateFields does that.
     */
    private SlideDateTimeListener endDateListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
            String selectedEndDate = format.format(date);
            String systemCurrentDate = format.format(new Date());
            try {
                if (format.parse(selectedEndDate).compareTo(format.parse(systemCurrentDate)) < 0) {
                    Log.i(TAG, "selectedStartDate is before systemCurrentDate");
                    Toast.makeText(AddMedicationReminder.this, "Past date can not be selected!", Toast.LENGTH_SHORT).show();
                } else {
                    endDate = date;
                    endDateTV.setText(mFormatter.format(date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
        }

    };

    /**
     * Routes taps by view identity. Set-reminder validates, may open the rating screen, saves and
     * finishes. The date views open the pickers. The slot and weekday views open their dialogs
     * only after a frequency has been chosen.
     */
    @Override
    public void onClick(View view) {
        if (view == setReminderLL) {
            if (validateFields()) {
                // Removing the listener stops a second tap from saving a duplicate set of
                // reminders before the activity closes.
                setReminderLL.setOnClickListener(null);
                /**Patient reminder**/

                if(prefs.getBoolean("PATIENT_RATING_SETUP_REMINDER",false) && prefs.getBoolean("SHOW_RATING", false)){
                    Intent ratingActivity = new Intent(this, RatingActivity.class);
                    ratingActivity.putExtra("ratingModule", "patient_rating_setup_reminder");
                    startActivity(ratingActivity);
                }
                saveDataToDB();
                finish();
            } else
                Toast.makeText(this, getResources().getString(R.string.please_enter_all_details), Toast.LENGTH_SHORT).show();

        } else if (view == startDateTV || view == startDateLL) {
            showStartDateAndTimeDialog();
        } else if (view == endDateTV || view == endDateLL) {
            showEndDateAndTimeDialog();
        } else if (view == timeSlotsMSPTV || view == chooseWhenToTakeLL) {
            // Both spinners must have a real selection, because the slot dialog is passed both
            // texts.
            if (frequencyDaysSP.getSelectedItem() == null || frequencyDaysSP.getSelectedItem().toString().equalsIgnoreCase("--Choose--") || frequencyPeriodSP.getSelectedItem() == null || frequencyPeriodSP.getSelectedItem().toString().equalsIgnoreCase("--Choose--")) {
                Toast.makeText(this, getResources().getString(R.string.please_select_frequency), Toast.LENGTH_SHORT).show();
            } else {
                showTimeSlotDialog(timeSlots, frequencyDaysSP.getSelectedItem().toString(), frequencyPeriodSP.getSelectedItem().toString());

            }
        } else if (view == selectWeekDaysLL) {
            // This check reads the frequency spinner directly and assumes it has a selected item.
            if (!frequencyDaysSP.getSelectedItem().toString().equalsIgnoreCase("--Choose--")) {
                showWeekDialog(daysOfWeek, frequencyDaysSP.getSelectedItem().toString(), frequencyPeriodSP.getSelectedItem().toString());
            } else {
                Toast.makeText(this, getResources().getString(R.string.please_select_frequency), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inflates the layout, binds views through initViews, then installs the spinner adapters and
     * the listeners that reshape the form when the medicine type, period or frequency changes.
     * Appsee is started last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_medication_reminder);
        initViews();
        //setting Toolbar view
        try {
            // A missing back-icon drawable is caught, and the screen still loads without
            // navigation setup.
            Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar_about);
            mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));

            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        //setting toolbarTitle
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.create_reminder));

        final String[] medicineTypes = getResources().getStringArray(R.array.medicine_type);

        MyAdapter myAdapter = new MyAdapter(this, R.layout.medicine_type_layout, medicineTypes);
        medicineTypeSP.setAdapter(myAdapter);
        medicineTypeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));

                // Swaps the dosage-unit and stock-unit choices to match the chosen medicine type.
                // Some types use the same single unit for both, while others offer several dosage
                // units with Millilitre as the stock unit. The placeholder entry clears both
                // adapters.
                switch (medicineTypes[position].trim()) {
                    case "Choose medicine type":
                        dosageUnitSP.setAdapter(null);
                        unitSP.setAdapter(null);
                        break;

                    case "Tablet":
                        final String[] types = {"Tablet"};
                        dosageUnitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, types));

                        unitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, types));
                        break;

                    case "Syrup":
                        final String[] syrupTypes = getResources().getStringArray(R.array.syrup_units_array);

                        final String[] stockTypes = {"Millilitre"};
                        dosageUnitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, syrupTypes));
                        unitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, stockTypes));
                        break;
                    case "Injection":
                        final String[] injectionTypes = {"Millilitre"};
                        dosageUnitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, injectionTypes));
                        unitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, injectionTypes));
                        break;

                    case "Ointment":
                        final String[] ointmentTypes = {"Gram"};
                        dosageUnitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, ointmentTypes));
                        unitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, ointmentTypes));
                        break;
                    case "Drops":
                        final String[] dropsTypes = getResources().getStringArray(R.array.drops_units);
                        final String[] stockUnit = {"Millilitre"};
                        dosageUnitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, dropsTypes));
                        unitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, stockUnit));
                        break;
                    case "Sprays":
                        final String[] sprayUnits = getResources().getStringArray(R.array.spray_units);
                        final String[] stockUnitsS = {"Millilitre"};
                        dosageUnitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, sprayUnits));
                        unitSP.setAdapter(new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, stockUnitsS));
                        break;


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Period selection rebuilds the frequency spinner and toggles the end-date and weekday
        // inputs. Installing a new frequency adapter triggers the frequency listener, which resets
        // timeSlots.
        final String[] frequencyPeriods = getResources().getStringArray(R.array.frequency_period);
        MyAdapter frequencyPeriodAdapter = new MyAdapter(this, R.layout.medicine_type_layout, frequencyPeriods);
        frequencyPeriodSP.setAdapter(frequencyPeriodAdapter);
        frequencyPeriodSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));

                // Month allows only "Once" and has no end date.
                if (frequencyPeriods[position].equalsIgnoreCase("Month")) {
                    final String[] frequencyOptions = {"Once"};
                    MyAdapter frequencyAdapter = new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, frequencyOptions);
                    frequencyDaysSP.setAdapter(frequencyAdapter);
                    endDateTV.setVisibility(View.GONE);
                    endDateLL.setVisibility(View.GONE);
                    timeSlotsMSPTV.setText("");
                }
                // Week uses its own frequency list, shows the weekday picker and hides the end
                // date.
                if (frequencyPeriods[position].equalsIgnoreCase("Week")) {
                    final String[] frequencyOptions = getResources().getStringArray(R.array.frequency_days_new);
                    MyAdapter frequencyAdapter = new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, frequencyOptions);
                    frequencyDaysSP.setAdapter(frequencyAdapter);
                    selectWeekDaysLL.setVisibility(View.VISIBLE);
                    endDateTV.setVisibility(View.GONE);
                    endDateLL.setVisibility(View.GONE);
                    timeSlotsMSPTV.setText("");
                }

                // Any period other than Week hides the weekday picker and clears the slot text, so
                // a change away from Week drops that input.
                if (frequencyPeriods[position].equalsIgnoreCase("Week"))
                    selectWeekDaysLL.setVisibility(View.VISIBLE);
                else {
                    selectWeekDaysLL.setVisibility(View.GONE);
                    timeSlotsMSPTV.setText("");
                }


                // Day shows the end date again and loads the daily frequency list.
                if (frequencyPeriods[position].equalsIgnoreCase("Day")) {
                    endDateTV.setVisibility(View.VISIBLE);
                    endDateLL.setVisibility(View.VISIBLE);
                    final String[] frequencyOptions = getResources().getStringArray(R.array.frequency_days);
                    MyAdapter frequencyAdapter = new MyAdapter(AddMedicationReminder.this, R.layout.medicine_type_layout, frequencyOptions);
                    frequencyDaysSP.setAdapter(frequencyAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Any frequency change discards the chosen time slots. Hourly hides the slot picker and
        // end date, because saveDataToDB derives the times from the start time. Other frequencies
        // show the slot picker and, under the Day period, the end date.
        frequencyDaysSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));

                timeSlots = new ArrayList<>();
                timeSlotsMSPTV.setText("");
                // The position is looked up in the daily frequency array, whichever frequency
                // adapter is currently installed.
                String[] stringArray11 = getResources().getStringArray(R.array.frequency_days);
                if (stringArray11[position].equalsIgnoreCase("Hourly")) {
                    chooseWhenToTakeLL.setVisibility(View.GONE);
                    endDateTV.setVisibility(View.GONE);
                    endDateLL.setVisibility(View.GONE);
                } else {
                    chooseWhenToTakeLL.setVisibility(View.VISIBLE);
                    if (frequencyPeriodSP.getSelectedItem() != null && frequencyPeriodSP.getSelectedItem().toString().equalsIgnoreCase("Day")) {
                        endDateTV.setVisibility(View.VISIBLE);
                        endDateLL.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Hides the keyboard when the medicine-type spinner is pressed, so its popup is not
        // covered. Returning false lets the spinner still open.
        medicineTypeSP.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Util.hide_keyboard_from(AddMedicationReminder.this, medicineTypeSP);
                }
                return false;
            }
        });

        // Analytics start failures are caught so the screen still opens.
        try {
            Appsee.start(VO.APSEE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the time-slot dialog's result, replacing any earlier slots. It shows each slot's
     * SelectedTime separated by two spaces, or clears the text for an empty list.
     */
    @Override
    public void onDialogResultSuccess(ArrayList<WhenToTakeMedicationTimeSlots> timeSlots) {

        this.timeSlots = timeSlots;
        Log.i(TAG, "timeSlots = " + this.timeSlots);
        if (this.timeSlots.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (WhenToTakeMedicationTimeSlots timeSlot : timeSlots) {
                stringBuilder.append(timeSlot.SelectedTime).append("  ");
            }
            timeSlotsMSPTV.setText(stringBuilder.toString());
        } else
            timeSlotsMSPTV.setText("");

    }

    /**
     * Keeps the soft keyboard hidden when the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );
        if (medicineTypeSP.isPressed())
            Util.hide_keyboard_from(this, medicineTypeSP);

        super.onResume();
    }

    /**
     * Receives the weekday dialog's result, replacing any earlier days. It shows the days joined
     * with ", " (so the text ends with a trailing separator), or restores the placeholder prompt
     * for an empty list.
     */
    @Override
    public void onWeekDialogResultSuccess(ArrayList<DayDAO> days) {
        this.daysOfWeek = days;
        if (daysOfWeek.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            Log.i(TAG, "daysOfWeek = " + timeSlots);
            for (DayDAO day : days) {
                stringBuilder.append(day.day).append(", ");
            }
            selectDayFromWeekTV.setText(stringBuilder);
        } else
            selectDayFromWeekTV.setText(getResources().getString(R.string.choose_days_from_week));
    }
}
