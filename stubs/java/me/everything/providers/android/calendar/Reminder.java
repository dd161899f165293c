// Stand-in for the Android providers API that this app calls: one CalendarContract.Reminders row.
package me.everything.providers.android.calendar;

public class Reminder {

    public long id;
    public int minutes;
    public int method;
}
