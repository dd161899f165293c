// Stand-in for the MCalendarView API that this app calls: a small month view that marks the
// dates it is given and has previous/next arrows that report the month change.
package sun.bob.mcalendarview.vo;

import sun.bob.mcalendarview.MarkStyle;

/** A date (month 1 to 12) and how it is marked. */
public class DateData {

    private final int year;
    private final int month;
    private final int day;
    private MarkStyle markStyle;

    public DateData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public DateData setMarkStyle(MarkStyle markStyle) {
        this.markStyle = markStyle;
        return this;
    }

    public MarkStyle getMarkStyle() {
        return markStyle;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
