// Stand-in for the MCalendarView API that this app calls: a small month view that marks the
// dates it is given and has previous/next arrows that report the month change.
package sun.bob.mcalendarview.listeners;

/** Told the year and month (1 to 12) the calendar moved to. */
public abstract class OnMonthChangeListener {

    public abstract void onMonthChange(int year, int month);
}
