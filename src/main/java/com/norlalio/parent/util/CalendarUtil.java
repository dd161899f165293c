/*
 * Reads the device calendar through the CalendarContract provider and copies school calendar
 * events into calendar id 1, skipping events already there. addEventToCalendar builds keys of
 * title, description and start time from that calendar's existing events. It then calls syncEvent
 * for each school entry whose key is absent. syncEvent inserts a zero-length event and needs
 * WRITE_CALENDAR, returning without inserting when that permission is missing.
 */
package com.norlalio.parent.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.norlalio.parent.dto.SchoolCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarUtil {

    public static void getAllCalendarEvents(Context context) {
        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE};

        // Without READ_CALENDAR the method returns before querying.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Cursor calCursor = context.getContentResolver().
                query(CalendarContract.Calendars.CONTENT_URI,
                        projection,
                        CalendarContract.Calendars.VISIBLE + " = 1",
                        null,
                        CalendarContract.Calendars._ID + " ASC");
        if (calCursor.moveToFirst()) {
            do {
                long id = calCursor.getLong(0);
                String displayName = calCursor.getString(1);
            } while (calCursor.moveToNext());
        }
    }

    public static void addEventToCalendar(Context context, ArrayList<SchoolCalendar> list) {
        String[] projection = new String[]{
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.EVENT_LOCATION,};


        Cursor cursor = context.getContentResolver().
                query(Uri.parse("content://com.android.calendar/events"),
                        projection,
                        CalendarContract.Events.CALENDAR_ID + " = ?",
                        new String[]{"1"},
                        CalendarContract.Events.DTSTART);

        cursor.moveToFirst();
        // Keys of events already in the calendar: title-description-start
        ArrayList<String> existedEvents = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            try {
                long miliSec = Long.parseLong(cursor.getString(3));
                Date date = new Date(miliSec);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Key layout is title-description-start millis. syncEvent stores the event name as
            // title, the school calendar id as description and the date's millis as start. A
            // written event with name Exam, id 12 and start M yields Exam-12-M, which the check
            // below reproduces.
            existedEvents.add(cursor.getString(1) + "-" + cursor.getString(2) + "-" + cursor.getString(3));
            cursor.moveToNext();
        }
        cursor.close();


        for (SchoolCalendar calendar : list) {
            Date date = GlobalFunctions.formatToDate(calendar.getEventDate(), AppConstants.DATE_FORMAT_SERVER);
            // Entries whose date does not parse with DATE_FORMAT_SERVER are skipped, so syncEvent
            // never receives one.
            if (date == null)
                continue;
            if (!existedEvents.contains(calendar.getEventName() + "-" + calendar.getSchoolCalenderID() + "-" + date.getTime())) {
                syncEvent(context, calendar);
            }
        }

        // Shown after every run, including when no event was new or when insertion was skipped for
        // lack of permission.
        Toast.makeText(context, "School Planner is sync with your calendar", Toast.LENGTH_LONG).show();
    }

    private static void syncEvent(Context context, SchoolCalendar calendar) {
        Date date = GlobalFunctions.formatToDate(calendar.getEventDate(), AppConstants.DATE_FORMAT_SERVER);
        Calendar cal = Calendar.getInstance();
        // Changing the zone does not move the instant set next, so getTimeInMillis equals
        // date.getTime(). That is the value the duplicate key in addEventToCalendar compares.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        cal.setTime(date);

        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis());
        // End equals start, so each event has zero length at the parsed instant.
        values.put(CalendarContract.Events.DTEND, cal.getTimeInMillis());
        values.put(CalendarContract.Events.TITLE, calendar.getEventName());
        values.put(CalendarContract.Events.DESCRIPTION, calendar.getSchoolCalenderID());
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        // The event's zone is the device default, independent of the zone set on cal above.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // Values are built before this check. Without WRITE_CALENDAR nothing is inserted, and the
        // caller is not told.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

        // The new row's id is the last path segment of the URI returned by insert.
        long eventModified = Long.parseLong(uri.getLastPathSegment());
    }

}
