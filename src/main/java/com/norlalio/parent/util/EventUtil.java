/*
 * Writes events and reminders into the device calendar provider and reads events back by start
 * time, always through the Context given at construction. addEvent and addEventNoReminder insert a
 * one-hour event and take the new row id from the returned URI; addEvent can pass that id straight
 * to setReminder. The query methods set their bounds to midnight, select rows whose DTSTART lies
 * in an inclusive range and return maps from title, or id and title, to a start-time string. Three
 * of them switch the process-wide default time zone to GMT while they format and put the device's
 * zone back afterwards. The reminder checks and deleteCalendarEvent act
 * on an event id such as the one addEventNoReminder returns.
 */
package com.norlalio.parent.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

public class EventUtil {
    private static final String TAG = EventUtil.class.getSimpleName();
    /**
     * Source of the ContentResolver for every provider call, so it must not be null.
     */
    private Context context;

    public EventUtil(Context context) {
        this.context = context;
    }

    /**
     * setAlaramBefore is the reminder lead time in minutes and is used only when fromReminder is
     * true. Any failure, including a null fromReminder being unboxed, is caught and logged, and
     * nothing is returned.
     */
    public void addEvent(Calendar eventCalendar, Boolean fromReminder, int setAlaramBefore, String eventTitle) {
        // The copy keeps the date and the hour and minute, so the event starts on a whole minute.
        GregorianCalendar calDate = getGregoCalender(eventCalendar);
        long eventID = 0;
        long startTime = calDate.getTimeInMillis();
        // Fixed length of one hour: 60 * 60 * 1000 = 3,600,000 ms after the start.
        long endTime = startTime + (60 * 60 * 1000);
        try {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startTime);
            values.put(CalendarContract.Events.DTEND, endTime);
            values.put(CalendarContract.Events.TITLE, eventTitle);
            // The calendar id is chosen by SDK level: 1 as a long from API 21 on, otherwise "2" as
            // a string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                values.put(CalendarContract.Events.CALENDAR_ID, AppConstants.CAL_ID_INT);
            } else {
                values.put(CalendarContract.Events.CALENDAR_ID, AppConstants.CAL_ID);
            }

            // The event is tagged with the default time zone's ID at the moment of the call.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, DateUtils.getCalendarInstance().getTimeZone().getID());
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // The provider returns the new row's URI, and its last segment is the event id. A null
            // URI throws inside the try, and the reminder step is skipped.
            eventID = Long.parseLong(uri.getLastPathSegment());

            if (fromReminder) {
                setReminder(cr, eventID, setAlaramBefore);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Adds an alert reminder timeBefore minutes before the event; any exception is swallowed
     * without logging.
     */
    public void setReminder(ContentResolver cr, long eventID, int timeBefore) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.MINUTES, timeBefore);
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
        } catch (Exception e) {

        }
    }

    /**
     * Same insert as addEvent without a reminder; it returns the new event id, or 0 if the insert
     * or the id parse failed.
     */
    public long addEventNoReminder(Calendar eventCalendar, String eventTitle) {
        GregorianCalendar calDate = getGregoCalender(eventCalendar);
        long eventID = 0;
        long startTime = calDate.getTimeInMillis();
        long endTime = startTime + (60 * 60 * 1000);
        try {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startTime);
            values.put(CalendarContract.Events.DTEND, endTime);
            values.put(CalendarContract.Events.TITLE, eventTitle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                values.put(CalendarContract.Events.CALENDAR_ID, AppConstants.CAL_ID_INT);
            } else {
                values.put(CalendarContract.Events.CALENDAR_ID, AppConstants.CAL_ID);
            }
            values.put(CalendarContract.Events.EVENT_TIMEZONE, DateUtils.getCalendarInstance().getTimeZone().getID());
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            eventID = Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return eventID;
    }

    /**
     * nextInt(79) yields 0 to 78, so the result is 1 to 79 inclusive.
     */
    private int getRandomNumber() {
        Random random = new Random();
        return random.nextInt(79) + 1;
    }

    /**
     * Returns a window around now: index 0 is one month back and index 1 is three months ahead.
     * The no-argument getEventForYear relies on that order.
     */
    public ArrayList<Calendar> getMinMaxCalendarForYear() {
        ArrayList<Calendar> calendars = new ArrayList<>();
        Calendar minCalendar = DateUtils.getCalendarInstance();
        minCalendar.add(Calendar.MONTH, -1);
        calendars.add(minCalendar);
        Calendar maxCalendar = DateUtils.getCalendarInstance();
        maxCalendar.add(Calendar.MONTH, 3);
        calendars.add(maxCalendar);
        return calendars;
    }

    /**
     * Overwrites day, zero-based month and year on the current time, so the time of day and the
     * other fields stay as they are now.
     */
    private Calendar getCalendarDate(int day, int month, int year) {
        Calendar calendar = DateUtils.getCalendarInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    /**
     * The caller's calendars are mutated to midnight. Keys are titles, so events with the same
     * title overwrite each other and the last row read wins. Values are Date.toString text in GMT.
     */
    public HashMap<String, String> getEventForYear(Calendar minCalendar, Calendar maxCalendar) {
        String[] proj = new String[]{
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.EVENT_LOCATION};

        // Milliseconds are not reset, so each bound keeps the millisecond part of its original
        // time.
        minCalendar.set(Calendar.HOUR_OF_DAY, 0);
        minCalendar.set(Calendar.MINUTE, 0);
        minCalendar.set(Calendar.SECOND, 0);

        maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.SECOND, 0);

        // Both ends are inclusive, and the bounds are embedded as literal millis.
        String selection = "(( " + CalendarContract.Events.DTSTART + " >= " + minCalendar.getTimeInMillis() + " ) AND ( "
                + CalendarContract.Events.DTSTART + " <= " + maxCalendar.getTimeInMillis() + " ))";

        // Column indexes follow proj: 1 is TITLE and 3 is DTSTART.
        Cursor eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, proj, selection, null, null);
        HashMap<String, String> eventList = new HashMap<>();
        // GMT is the JVM-wide default only while Date.toString below formats the rows; the
        // device's zone is put back after them, for every later date call.
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        if (eventCursor.moveToFirst()) {
            do {
                calendar.setTimeInMillis(eventCursor.getLong(3));
                String formatEventDate = calendar.getTime().toString();
                eventList.put(eventCursor.getString(1), formatEventDate);
            } while (eventCursor.moveToNext());
        }
        TimeZone.setDefault(deviceZone);
        if (eventCursor != null) {
            eventCursor.close();
        }
        return eventList;
    }

    /**
     * Uses the window from getMinMaxCalendarForYear and adds _ID at column 7 and EVENT_COLOR at
     * column 8 to the projection.
     */
    public HashMap<String, String> getEventForYear() {
        ArrayList<Calendar> events = getMinMaxCalendarForYear();
        Calendar minCalendar = DateUtils.getCalendarInstance();
        Calendar maxCalendar = DateUtils.getCalendarInstance();

        String[] proj = new String[]{
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events._ID,
                CalendarContract.Events.EVENT_COLOR};

        if (events != null) {
            minCalendar = events.get(0);
            maxCalendar = events.get(1);
        }

        minCalendar.set(Calendar.HOUR_OF_DAY, 0);
        minCalendar.set(Calendar.MINUTE, 0);
        minCalendar.set(Calendar.SECOND, 0);

        maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.SECOND, 0);

        String selection = "(( " + CalendarContract.Events.DTSTART + " >= " + minCalendar.getTimeInMillis() + " ) AND ( "
                + CalendarContract.Events.DTSTART + " <= " + maxCalendar.getTimeInMillis() + " ))";

        Cursor eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, proj, selection, null, null);
        HashMap<String, String> eventList = new HashMap<>();
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        if (eventCursor.moveToFirst()) {
            do {
                calendar.setTimeInMillis(eventCursor.getLong(3));
                String formatEventDate = calendar.getTime().toString();
                // The key joins the row id and the title, for example "42-Exam", so events sharing
                // a title stay separate.
                eventList.put(eventCursor.getString(7) + "-" + eventCursor.getString(1), formatEventDate);
            } while (eventCursor.moveToNext());
        }
        TimeZone.setDefault(deviceZone);
        if (eventCursor != null) {
            eventCursor.close();
        }
        return eventList;
    }

    /**
     * Selects one day from the start date's midnight through the next midnight inclusive, so an
     * event starting exactly at the next midnight is included too. startCalendar is mutated. This
     * overload leaves the default time zone unchanged and formats in whatever default is current.
     */
    public HashMap<String, String> getEventByDate(Calendar startCalendar) {
        String[] proj = new String[]{
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.EVENT_LOCATION};

        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        // The day after the start date, at midnight, bounds the range
        Calendar endCalendar = (Calendar) startCalendar.clone();
        // The clone keeps startCalendar unchanged, and adding a day rolls correctly over month and
        // year ends, for example from the 31st to the 1st.
        endCalendar.add(Calendar.DAY_OF_MONTH, 1);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);

        String selection = "(( " + CalendarContract.Events.DTSTART + " >= " + startCalendar.getTimeInMillis() + " ) AND ( "
                + CalendarContract.Events.DTSTART + " <= " + endCalendar.getTimeInMillis() + " ))";

        Cursor eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, proj, selection, null, null);
        HashMap<String, String> eventList = new HashMap<>();
        if (eventCursor.moveToFirst()) {
            do {
                String formatEventDate = new Date(eventCursor.getLong(3)).toString();
                eventList.put(eventCursor.getString(1), formatEventDate);
            } while (eventCursor.moveToNext());
        }
        if (eventCursor != null) {
            eventCursor.close();
        }
        return eventList;
    }

    /**
     * Same range query and GMT formatting as getEventForYear(min, max), but each event's title and
     * start time is also logged at info level.
     */
    public HashMap<String, String> getEventByDate(Calendar minCalendar, Calendar maxCalendar) {
        String[] proj = new String[]{
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.EVENT_LOCATION};

        minCalendar.set(Calendar.HOUR_OF_DAY, 0);
        minCalendar.set(Calendar.MINUTE, 0);
        minCalendar.set(Calendar.SECOND, 0);

        maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.SECOND, 0);

        String selection = "(( " + CalendarContract.Events.DTSTART + " >= " + minCalendar.getTimeInMillis() + " ) AND ( "
                + CalendarContract.Events.DTSTART + " <= " + maxCalendar.getTimeInMillis() + " ))";

        Cursor eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, proj, selection, null, null);
        HashMap<String, String> eventList = new HashMap<>();
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        if (eventCursor.moveToFirst()) {
            do {
                calendar.setTimeInMillis(eventCursor.getLong(3));
                String formatEventDate = calendar.getTime().toString();
                String eventTitle = eventCursor.getString(1);
                eventList.put(eventTitle, formatEventDate);
                printLog("Events Title: " + eventTitle + " " + "Start-Time: " + formatEventDate);
            } while (eventCursor.moveToNext());
        }
        TimeZone.setDefault(deviceZone);
        if (eventCursor != null) {
            eventCursor.close();
        }
        return eventList;
    }

    /**
     * Rebuilds the calendar from its date, hour and minute in the default time zone, so
     * 10:30:45.500 becomes 10:30:00.000.
     */
    private static GregorianCalendar getGregoCalender(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hrs = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);

        return new GregorianCalendar(year, month, day, hrs, mins);
    }

    private void printLog(String string) {
        Log.i(TAG, string);
    }

    /**
     * Reads the reminder rows of one event and closes the cursor; it returns nothing.
     */
    public void getRemindarForEvent(long eventID) {
        String[] proj = new String[]{
                CalendarContract.Reminders._ID,
                CalendarContract.Reminders.METHOD,
                CalendarContract.Reminders.MINUTES};
        Cursor cursor = CalendarContract.Reminders.query(context.getContentResolver(), eventID, proj);
        while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            int method = cursor.getInt(1);
            int minutes = cursor.getInt(2);
        }
        cursor.close();
    }

    /**
     * True as soon as the event has at least one reminder row; with zero rows the result is false.
     */
    public boolean isReminderForEvent(long eventID) {
        String[] proj = new String[]{
                CalendarContract.Reminders._ID,
                CalendarContract.Reminders.METHOD,
                CalendarContract.Reminders.MINUTES};
        Cursor cursor = CalendarContract.Reminders.query(context.getContentResolver(), eventID, proj);
        boolean isReminder = false;
        while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            int method = cursor.getInt(1);
            int minutes = cursor.getInt(2);
            isReminder = true;
        }
        cursor.close();
        return isReminder;
    }

    /**
     * Builds the event's content URI by appending the id and returns how many rows the provider
     * deleted: 0 when no event has that id.
     */
    public int deleteCalendarEvent(long eventID) {
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
        int result = context.getContentResolver().delete(eventUri, null, null);
        printLog("Deleted " + result + " calendar entry.");
        return result;
    }

}
