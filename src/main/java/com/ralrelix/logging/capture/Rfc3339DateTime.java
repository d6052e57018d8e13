/*
 * Formats epoch milliseconds as RFC 3339 text and parses such text back. local, zulu and zoned
 * each pick a Calendar zone, then write one of three things: the calendar fields through fields, a
 * fixed far-future string for Long.MAX_VALUE, or a fixed earliest string for negative times. local
 * and zoned then append a signed "+hh:mm" offset, while zulu appends "z". Output uses lowercase
 * 't' and 'z', and parse accepts either case.
 */
package com.ralrelix.logging.capture;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Static helpers to format and parse RFC3339 timestamps.
 */
public class Rfc3339DateTime {

    /**
     * Writes year-month-day, a lowercase 't', then hours:minutes:seconds, each zero-padded, plus
     * ".mmm" when milliseconds is true; Calendar months are zero-based, hence the +1.
     */
    private static void fields(StringBuilder sb,Calendar cal, boolean milliseconds) {
        number(sb,cal.get(Calendar.YEAR),4);
        sb.append('-');
        number(sb,cal.get(Calendar.MONTH)+1,2);
        sb.append('-');
        number(sb,cal.get(Calendar.DAY_OF_MONTH),2);
        sb.append('t');
        number(sb,cal.get(Calendar.HOUR_OF_DAY),2);
        sb.append(':');
        number(sb,cal.get(Calendar.MINUTE),2);
        sb.append(':');
        number(sb,cal.get(Calendar.SECOND),2);
        if(milliseconds) {
            sb.append('.');
            number(sb,cal.get(Calendar.MILLISECOND),3);
        }
    }

    /**
     * Fixed text written for Long.MAX_VALUE in place of the calendar fields.
     */
    private static void forever(StringBuilder ret, boolean milliseconds) {
            ret.append("9999-12-31t23:59:59");
            if(milliseconds) {
                ret.append(".999");
            }
    }

    /**
     * Return a string representing the current time in local time in RFC3339 format
     * @return String RFC3339 time representation
     */
    public static String local() {
        return local(now());
    }

    /**
     * Return a string representing the input time in local time in RFC3339 format
     * @param seconds int seconds - epoch of input time
     * @return String RFC3339 time representation
     */
    public static String local(int seconds) {
        return local(seconds*1000L);
    }

    /**
     * Return a string representing the input time in local time in RFC3339 format
     * @param mseconds long milliseconds - epoch of input time
     * @return String RFC3339 time representation
     */
    public static String local(long mseconds) {
        return local(mseconds,false);
    }

    /**
     * The zone's offset at that instant, daylight saving included, is appended even after the
     * fixed far-future or earliest text. Example: in a zone at UTC-5, 0 gives
     * "1969-12-31t19:00:00-05:00".
     */
    public static String local(long mseconds,boolean milliseconds) {

        TimeZone tz = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(mseconds);

        StringBuilder ret = new StringBuilder();

        if(mseconds==Long.MAX_VALUE) {
            forever(ret,milliseconds);
        }
        else if(mseconds<0) {
            prior(ret,milliseconds);
        }
        else {
            fields(ret, calendar,milliseconds);
        }
        offset(ret,tz.getOffset(mseconds));

        return ret.toString();
    }

    /**
     * Prints the raw millisecond clock, then the current time as local and as zulu text, then the
     * far-future case.
     */
    public static void main(String[] args) {

        long now = now();

        System.out.println(now);
        System.out.println(local(now()));
        System.out.println(zulu(now()));
        System.out.println(local(Long.MAX_VALUE));

    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Left-pads val with zeros to width, so width may be at most 4. A value with more digits than
     * width is replaced by width dashes, so year 10000 at width 4 gives "----".
     */
    private static void number(StringBuilder sb,int val,int width) {

        String num = Integer.toString(val);

        if(num.length()>width) {    // if number is too long!
            num = "------------".substring(0,width);
        }
        else {
            sb.append("0000".substring(0,width-num.length()));
        }
        sb.append(num);
    }

    /**
     * Converts milliseconds to whole minutes and splits them into hours and minutes after writing
     * the sign. Example: -18000000 gives "-05:00" and 19800000 gives "+05:30".
     */
    private static void offset(StringBuilder sb,int offset) {
        if(offset<0) {
            sb.append('-');
            offset = -offset;
        }
        else {
            sb.append('+');
        }
        offset/=1000;   // to seconds
        offset/=60;     // to minutes
        int minutes = offset;

        int off = minutes%60;
        int hr = minutes/60;

        number(sb,hr,2);
        sb.append(':');
        number(sb,off,2);
    }

    private static void offset(StringBuilder sb, long timestamp, TimeZone tz) {
        int offset = tz.getOffset(timestamp);
        offset(sb,offset);
    }

    /**
     * Accepts four trimmed lengths: 20 ("yyyy-mm-ddThh:mm:ssZ"), 24 (with ".mmm"), 25 (with
     * "+hh:mm") and 29 (with both). Text that does not match returns 0, and a match with non-digit
     * fields throws NumberFormatException.
     */
    public static long parse(String data) {
        long ret = 0;

        data = data.trim();

        if((data.length()==25 || data.length()==29 || data.length()==20 || data.length()==24) && data.charAt(4)=='-' && data.charAt(7)=='-' && (data.charAt(10)=='t' || data.charAt(10)=='T') && data.charAt(13)==':' && data.charAt(16)==':') {
            int year = Integer.parseInt(data.substring(0,4));
            int month = Integer.parseInt(data.substring(5,7));
            int day = Integer.parseInt(data.substring(8,10));
            int hour = Integer.parseInt(data.substring(11,13));
            int minute = Integer.parseInt(data.substring(14,16));
            int second = Integer.parseInt(data.substring(17,19));
            int millisecond = 0;
            long offset = 0;

            if(data.charAt(19)=='.') {        // has milliseconds
                millisecond = Integer.parseInt(data.substring(20,23));
                if(data.charAt(23)=='z' || data.charAt(23)=='Z') {    // zulu
                    // no offset
                }
                else {
                    // The sign applies to both hours and minutes, so "+02:00" gives 120 minutes, or
                    // 7200000 ms.
                    int off = Integer.parseInt(data.substring(23,26));
                    off = off*60 + (data.charAt(23)=='-' ? -1 : 1)*Integer.parseInt(data.substring(27,29));
                    offset = off*60*1000L;
                }
            }
            else if(data.charAt(19)=='z' || data.charAt(19)=='Z') {    // zulu
                // no offset
            }
            else {
                int off = Integer.parseInt(data.substring(19,22));
                off = off*60 + (data.charAt(19)=='-' ? -1 : 1)*Integer.parseInt(data.substring(23,25));
                offset = off*60*1000L;
            }

            TimeZone tz = TimeZone.getTimeZone("UTC");
            Calendar c  = Calendar.getInstance(tz);

            c.set(Calendar.YEAR,year);
            c.set(Calendar.MONTH,month-1); // Calendar months start at zero
            c.set(Calendar.DAY_OF_MONTH,day);
            c.set(Calendar.HOUR_OF_DAY,hour);
            c.set(Calendar.MINUTE,minute);
            c.set(Calendar.SECOND,second);
            c.set(Calendar.MILLISECOND,millisecond);

            // Fields are read as UTC and then the offset is subtracted, so
            // "2020-01-01T12:00:00+02:00" gives the instant of 10:00 UTC.
            ret = c.getTimeInMillis() - offset;
        }

        return ret;
    }

    /**
     * Fixed text written for negative times in place of the calendar fields.
     */
    private static void prior(StringBuilder ret, boolean milliseconds) {
            ret.append("0000-01-01t00:00:00");
            if(milliseconds) {
                ret.append(".000");
            }
    }

    public static String zoned(long mseconds,int timeZone) {
        return zoned(mseconds,timeZone,false);
    }

    /**
     * timeZone is an offset in milliseconds; it is added to the instant before the fields are read
     * in UTC and is also written as the suffix. Example: timeZone -18000000 on 0 gives
     * "1969-12-31t19:00:00-05:00". The special cases test the unshifted mseconds.
     */
    public static String zoned(long mseconds,int timeZone,boolean milliseconds) {

        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(tz);

        calendar.setTimeInMillis(timeZone + mseconds);

        StringBuilder ret = new StringBuilder();

        if(mseconds==Long.MAX_VALUE) {
            forever(ret,milliseconds);
        }
        else if(mseconds<0) {
            prior(ret,milliseconds);
        }
        else {
            fields(ret, calendar,milliseconds);
        }
        offset(ret,timeZone);

        return ret.toString();
    }

    public static String zulu() {
        return zulu(now());
    }

    public static String zulu(int seconds) {
        return zulu(seconds*1000L);
    }

    public static String zulu(long mseconds) {
        return zulu(mseconds,false);
    }

    /**
     * Fields are read in UTC and followed by a lowercase "z" with no numeric offset.
     */
    public static String zulu(long mseconds,boolean milliseconds) {

        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(tz);

        calendar.setTimeInMillis(mseconds);

        StringBuilder ret = new StringBuilder();

        if(mseconds==Long.MAX_VALUE) {
            forever(ret,milliseconds);
        }
        else if(mseconds<0) {
            prior(ret,milliseconds);
        }
        else {
            fields(ret, calendar,milliseconds);
        }

        ret.append("z");

        return ret.toString();
    }
}
