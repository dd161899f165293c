// Stand-in for the Android providers API that this app calls: reads an event's reminders from
// CalendarContract.Reminders through the content resolver.
package me.everything.providers.android.calendar;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import me.everything.providers.core.Data;

public class CalendarProvider {

    private final Context context;

    public CalendarProvider(Context context) {
        this.context = context;
    }

    /** The reminders of one event; an empty list when the calendar gives no rows. */
    public Data<Reminder> getReminders(long eventId) {
        List<Reminder> reminders = new ArrayList<>();
        Cursor cursor = CalendarContract.Reminders.query(context.getContentResolver(), eventId,
                new String[]{CalendarContract.Reminders._ID, CalendarContract.Reminders.MINUTES,
                        CalendarContract.Reminders.METHOD});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Reminder reminder = new Reminder();
                    reminder.id = cursor.getLong(0);
                    reminder.minutes = cursor.getInt(1);
                    reminder.method = cursor.getInt(2);
                    reminders.add(reminder);
                }
            } finally {
                cursor.close();
            }
        }
        return new Data<>(reminders);
    }
}
