/*
 * Styles calendar days with bold text and a color chosen by a one-letter status, "A", "P" or "H".
 * Each instance holds one status and its own set of days. shouldDecorate selects the days in that
 * set, and decorate applies the status styling to them, so covering all three statuses takes
 * several instances.
 */
package com.norlalio.parent.custom;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * Decorates the attendance calendar cell values.
 * Decorates A, P and H days with their respective colors.
 *
 */
public class AttendanceDecorator implements DayViewDecorator {

    private static final int colorAbsent = Color.parseColor("#d91d21");
    private static final int colorPresent = Color.parseColor("#148a4c");
    private static final int colorHoliday = Color.parseColor("#2d2c2c");
    private static final String TAG = AttendanceDecorator.class.getSimpleName();

    private HashSet<CalendarDay> dates;
    private CalendarDay date;
    private String dayStatus;

    /**
     * Copies the given days into a HashSet, so shouldDecorate checks membership by CalendarDay
     * equality in constant time, and later changes to the caller's collection do not reach this
     * decorator.
     */
    public AttendanceDecorator(String day, Collection<CalendarDay> dates) {
        this.dayStatus = day;
        this.dates = new HashSet<>(dates);
        this.date = CalendarDay.today();
    }

    /**
     * Leaves dates and dayStatus null, and shouldDecorate and decorate read both without checks.
     */
    public AttendanceDecorator() {
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return dates.contains(calendarDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A status other than exactly "A", "P" or "H" (case-sensitive) matches no case and leaves
        // the day unstyled.
        switch (dayStatus) {
            case "A":
                setAbsentDay(view);
                break;
            case "P":
                setPresentDay(view);
                break;
            case "H":
                setHoliday(view);
                break;
        }

    }

    /**
     * Each styling helper adds bold first and then a foreground color from the constants above;
     * the three differ only in that color.
     */
    private void setAbsentDay(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(colorAbsent));
    }

    private void setPresentDay(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(colorPresent));
    }

    private void setHoliday(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(colorHoliday));
    }

    /**
     * Converts the Date to a CalendarDay, replacing the today value set by the main constructor.
     */
    public void setDate(Date date) {
        this.date = CalendarDay.from(date);
    }

    private void printLog(String log) {
        Log.d(TAG, log);
    }
}
