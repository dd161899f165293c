/*
 * Converts date strings between fixed English-locale formats, produces today's date in several
 * formats, and compares dates by calendar day. Every formatter is created per call with
 * Locale.ENGLISH, so month and day names do not depend on the device language. Parse failures are
 * logged and replaced by the current time or by null, depending on the method. All "now" values
 * and Calendar objects in this class come from getSystemDate and getCalendarInstance.
 */
package com.norlalio.parent.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String TAG = DateUtils.class.getSimpleName();

    /**
     * Reads the pattern produced by Date.toString and rewrites it as month, day, year and a
     * 12-hour time with an AM/PM marker. Null or empty input returns "".
     */
    public static String getDisplayDate(String dateInString) {
        if (dateInString != null && !dateInString.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
            SimpleDateFormat sdfout = new SimpleDateFormat("MMM dd yyyy hh:mm aaa", Locale.ENGLISH);

            // Seeded with now, so an unparseable string yields the current time rather than an
            // exception.
            Date date = getSystemDate();
            try {
                date = sdf.parse(dateInString);
            } catch (Exception ex) {
                Log.e(TAG, "Error : " + ex.toString());
            }
            return sdfout.format(date);
        }
        return "";
    }

    public static String getEventDate(String dateInString) {
        return dateInString;
    }

    public static String getConversationDate(String dateInString) {
        return dateInString;
    }

    public static SimpleDateFormat getDateFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    public static String getDateInYYYYMMDD() {
        Calendar calendar = getCalendarInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }

    /**
     * Same fallback as getDisplayDate: on a parse failure the current time is formatted instead.
     */
    public static String getSeenDate(String dateInString) {
        if (dateInString != null && !dateInString.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
            SimpleDateFormat sdfout = new SimpleDateFormat("dd-MMM-yyyy hh:mm aaa", Locale.ENGLISH);

            Date date = getSystemDate();
            try {
                date = sdf.parse(dateInString);
            } catch (Exception ex) {
                Log.e(TAG, "Error : " + ex.toString());
            }
            return sdfout.format(date);
        }
        return "";
    }

    public static String getSeenDate() {
        Calendar calendar = getCalendarInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }

    /**
     * Returns epoch millis for now plus noOfDays days minus 15 minutes; noOfDays 0 gives the
     * instant 15 minutes ago.
     */
    public static long getMinimumDate(int noOfDays) {
        Calendar calendar = getCalendarInstance();

        calendar.add(Calendar.DATE, noOfDays);
        calendar.add(Calendar.MINUTE, -15);

        return calendar.getTimeInMillis();
    }

    /**
     * True when A falls on the same day as B or a later day. An unparseable string becomes null,
     * and isAfterDay then returns false, but isSameDay throws IllegalArgumentException.
     */
    public static boolean isAfterDay(String notificaitonDateInStringA, String notificationDateInstringB) {
        Date notificationDateA = getNotificationDate(notificaitonDateInStringA);
        Date notificationDateb = getNotificationDate(notificationDateInstringB);
        return isAfterDay(notificationDateA, notificationDateb) || isSameDay(notificationDateA, notificationDateb);
    }

    /**
     * Returns null rather than throwing when the text is not "yyyy-MM-dd".
     */
    public static Date getNotificationDate(String dateInString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(dateInString);
        } catch (ParseException ex) {
            Log.e(TAG, "Error : " + ex.toString());
        }
        return date;
    }

    public static boolean isSameDay(final Date first, final Date second) {
        if (first == null || second == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        Calendar firstCalendar = getCalendarInstance();
        firstCalendar.setTime(first);
        Calendar secondCalendar = getCalendarInstance();
        secondCalendar.setTime(second);

        return isSameDay(firstCalendar, secondCalendar);
    }

    public static boolean isSameDay(final Calendar first, final Calendar second) {
        if (first == null || second == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Era, year and day-of-year together identify one calendar day in the default time zone.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA) && first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);

    }

    public static boolean isAfterDay(final Date first, final Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar firstCalendar = getCalendarInstance();
        firstCalendar.setTime(first);
        Calendar secondCalendar = getCalendarInstance();
        secondCalendar.setTime(second);
        return isAfterDay(firstCalendar, secondCalendar);
    }

    public static boolean isAfterDay(final Calendar first, final Calendar second) {
        if (first == null || second == null) {
            return false;
        }
        // Compares the larger unit first and stops at the first difference: first in year N, day
        // 10, against second in year N-1, day 300, gives true from the year alone. Equal days give
        // false.
        return first.get(Calendar.ERA) < second.get(Calendar.ERA) ? false : first.get(Calendar.ERA) > second.get(Calendar.ERA) ? true
                : first.get(Calendar.YEAR) < second.get(Calendar.YEAR) ? false : first.get(Calendar.YEAR) > second.get(Calendar.YEAR) ? true
                : first.get(Calendar.DAY_OF_YEAR) > second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * One place that produces the current instant for this class.
     */
    public static Date getSystemDate() {
        return new Date();
    }

    public static Calendar getCalendarInstance() {
        return Calendar.getInstance();
    }
}
