package com.zalvovel.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time conversions for appointments and reminders. Server date-times read
 * "yyyy-MM-dd HH:mm" (seconds may follow); they are shown as "dd-MM-yyyy" and "hh:mm AM".
 * A value that does not parse is returned as it came.
 */
public class UtilityHelper {

    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String DISPLAY_DATE = "dd-MM-yyyy";
    private static final String DISPLAY_TIME = "hh:mm a";

    public static String getDate(String dateTime) {
        return convert(dateTime, SERVER_DATE_TIME, DISPLAY_DATE);
    }

    public static String getTime(String dateTime) {
        return convert(dateTime, SERVER_DATE_TIME, DISPLAY_TIME);
    }

    /**
     * "14:30" (or "14:30:00") gives "02:30 PM".
     */
    public static String getTimeInAmPmFormat(String time) {
        return convert(time, "HH:mm", DISPLAY_TIME);
    }

    /**
     * Joins a "yyyy-MM-dd" date and an "hh:mm:ss AM" time slot; null when they do not parse.
     */
    public static Date getDateTime(String date, String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.ENGLISH).parse(date + " " + time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole days from start to end, e.g. the 1st to the 3rd gives 2.
     */
    public static long daysBetweenDates(Date end, Date start) {
        return TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
    }

    private static String convert(String value, String from, String to) {
        try {
            Date date = new SimpleDateFormat(from, Locale.getDefault()).parse(value);
            return new SimpleDateFormat(to, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return value;
        }
    }
}
