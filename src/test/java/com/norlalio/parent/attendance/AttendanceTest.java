/*
 * Drives the attendance tab against the fake server and checks what it shows. giveAttendance
 * writes each month as a string of day letters into server.data(), and month() computes from the
 * same letters the row text the tab should show. The tests therefore compare the screen with
 * figures worked out independently of the app. rows() reads the list once its adapter fills, and
 * dayColor() walks the calendar's views to find a day's text colour. Counts of server hits and of
 * stored Attendance rows tell a fresh fetch apart from a load out of the database.
 */
package com.norlalio.parent.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.BarChartActivity;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.db.domain.Attendance;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttendanceTest extends AppTestCase {

    /**
     * Expected text colours of a day's number: PRESENT goes with the letter P, ABSENT with A,
     * HOLIDAY with H.
     */
    private static final int PRESENT = 0xFF148A4C;
    private static final int ABSENT = 0xFFD91D21;
    private static final int HOLIDAY = 0xFF2D2C2C;

    /**
     * Taken once per test instance, so the data giveAttendance builds and the dates each test
     * checks refer to the same day.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void theCalendarMarksPresentAbsentAndHolidayDaysFromTheServer() throws Exception {
        giveAttendance();
        MaterialCalendarView calendar = (MaterialCalendarView) openTab(4).findViewById(R.id.calendarView);

        // Indexed by day minus one, matching the H, A and then P that giveAttendance writes for
        // days 1, 2 and 3 of this month.
        int[] expected = {HOLIDAY, ABSENT, PRESENT};
        // Only days up to today are checked; on the 2nd the loop stops after day 2.
        for (int day = 1; day <= Math.min(3, today.getDayOfMonth()); day++) {
            // CalendarDay is given a month counted from zero here, hence getMonthValue() minus
            // one. A day with no colour makes dayColor return null, and the int cast then fails
            // the test.
            assertEquals("day " + day, expected[day - 1], (int) dayColor(calendar,
                    CalendarDay.from(today.getYear(), today.getMonthValue() - 1, day)));
        }
        // A single request means opening the tab fetched the attendance exactly once.
        assertEquals(1, server.hits("/attendance/GetAttendanceByStudentByDate"));
    }

    @Test
    public void theMonthListShowsEachMonthsPercentageNewestFirst() {
        List<String> months = giveAttendance();

        // The rows must match the expected texts exactly, in the same newest-first order.
        assertEquals(months, rows(openTab(4)));
        // The student has one stored row however many months the response holds.
        assertEquals(1, Attendance.count(Attendance.class, "student_id = ?", new String[]{"1001"}));
    }

    @Test
    @Config(qualifiers = "fr")
    public void inAnotherLanguageATapOnTheOldestMonthShowsItInTheCalendar() {
        // The number of month rows expected, one or two.
        int shown = giveAttendance().size();
        TabMenuActivity tab = openTab(4);
        rows(tab);
        RecyclerView list = tab.findViewById(R.id.recycleView);
        // The last position holds the oldest month because rows are newest first.
        list.findViewHolderForAdapterPosition(shown - 1).itemView.findViewById(R.id.row_container).performClick();

        // With two rows shown, the oldest is last month, and the calendar is expected to move to
        // its first day.
        YearMonth oldest = YearMonth.from(today).minusMonths(shown - 1);
        assertEquals(CalendarDay.from(oldest.getYear(), oldest.getMonthValue() - 1, 1),
                ((MaterialCalendarView) tab.findViewById(R.id.calendarView)).getCurrentDate());
    }

    @Test
    public void theChartHasOneBarPerMonthWithItsPercentageAsHeight() throws Exception {
        List<String> months = giveAttendance();
        TabMenuActivity tab = openTab(4);
        rows(tab);
        shadowOf(tab).clickMenuItem(R.id.bar_chart);
        // The menu click only starts the chart screen; nextStarted gives its intent and launch
        // brings it up.
        BarChartActivity chartScreen = launch(nextStarted());

        List<BarEntry> bars = ((BarChart) chartScreen.findViewById(R.id.chart)).getData().getDataSets().get(0).getEntries();
        assertEquals(months.size(), bars.size());
        for (int i = 0; i < bars.size(); i++) {
            // Bar i sits at x = i, in the same order as the list rows.
            assertEquals(i, bars.get(i).getX(), 0f);
            // A row such as "<month> <year> 75.00 %" splits on spaces into four pieces, and the
            // third, "75.00", is the expected bar height.
            assertEquals(Float.parseFloat(months.get(i).split(" ")[2]), bars.get(i).getY(), 0.001f);
        }
    }

    @Test
    public void offlineTheTabShowsTheNewestStoredAttendance() {
        giveAttendance();
        rows(openTab(4));
        // the school turns the holiday on the 1st into an absence, and the tab is opened online again
        JsonObject thisMonth = server.data().getAsJsonArray("attendance").get(0).getAsJsonObject();
        // Keeps every day letter after the first two, so only days 1 and 2 change.
        thisMonth.addProperty("Days", "AA" + thisMonth.get("Days").getAsString().substring(2));
        // This second online open fetches again and must show the changed figures.
        List<String> newest = rows(openTab(4));

        // From here requests fail, so the next open can only use what was stored.
        offline();
        // The offline rows equal the last online ones, so the stored copy holds the newest fetch.
        assertEquals(newest, rows(openTab(4)));
        // Still two hits: the offline open never reached the server.
        assertEquals(2, server.hits("/attendance/GetAttendanceByStudentByDate"));
        // The refetch replaced the student's stored row instead of adding a second one.
        assertEquals(1, Attendance.count(Attendance.class, "student_id = ?", new String[]{"1001"}));
    }

    /**
     * Replaces the student's attendance in the server's data: this whole month (H on the 1st, A on
     * the 2nd, P after) and last month when it is in this session (P, A on the 10th, H on the 20th).
     * Returns the month rows the tab should show for the days up to today, newest first.
     */
    private List<String> giveAttendance() {
        JsonArray items = new JsonArray();
        List<String> rows = new ArrayList<>();
        YearMonth month = YearMonth.from(today);
        // Only days up to today count this month. On the 5th the letters H A P P P give 4 school
        // days and 3 present, so the row ends in "75.00 %".
        rows.add(month(items, month, "HA", today.getDayOfMonth()));
        // Last month is added unless the current month value is 6.
        if (today.getMonthValue() != 6) {
            // Last month counts in full. In a 30-day month, the H on the 20th leaves 29 school
            // days and the A on the 10th leaves 28 present, so 28 × 100 / 29 formats as "96.55 %".
            rows.add(month(items, month.minusMonths(1), "PPPPPPPPPAPPPPPPPPPH", month.minusMonths(1).lengthOfMonth()));
        }
        server.data().add("attendance", items);
        return rows;
    }

    /**
     * Appends one server item for the month and returns its expected row. start gives the letters
     * for the first days and every later day is P. Only days 1 to shownDays that are not H count
     * toward the percentage.
     */
    private static String month(JsonArray items, YearMonth month, String start, int shownDays) {
        StringBuilder days = new StringBuilder();
        int present = 0;
        int schoolDays = 0;
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            char status = day <= start.length() ? start.charAt(day - 1) : 'P';
            days.append(status);
            // Days after shownDays still go into the Days string but not into the figures. A
            // holiday counts neither as a school day nor as present.
            if (day <= shownDays && status != 'H') {
                schoolDays++;
                present += status == 'P' ? 1 : 0;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("ForStudentID", "1001");
        // YearMonth.toString gives the year and month as yyyy-MM.
        item.addProperty("Month", month.toString());
        item.addProperty("Days", days.toString());
        items.add(item);
        // The month name is always English; the French test never compares these strings.
        return month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear() + " "
                + new DecimalFormat("0.00").format(schoolDays == 0 ? 0 : present * 100.0 / schoolDays) + " %";
    }

    /** The month list as shown: "Month Year xx.xx %". */
    private static List<String> rows(TabMenuActivity tab) {
        RecyclerView list = tab.findViewById(R.id.recycleView);
        // The rows arrive asynchronously, so reading starts only once the adapter has some.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // each row is scrolled to and the looper idled before it is read.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.month_tv) + " " + text(row, R.id.attendance_tv));
        }
        return rows;
    }

    /** The colour the calendar gives a day's number, or null when the day is shown plain. */
    private static Integer dayColor(View view, CalendarDay day) throws Exception {
        // Calendar day cells are recognised by class simple name, and their date is read through
        // reflection with getDate.
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            CharSequence text = ((TextView) view).getText();
            // Only the cell for the requested date, with Spanned text, is inspected; its first
            // ForegroundColorSpan gives the colour.
            if (day.equals(getDate.invoke(view)) && text instanceof Spanned) {
                ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
                return spans.length > 0 ? spans[0].getForegroundColor() : null;
            }
        } else if (view instanceof ViewGroup) {
            // Search is depth-first, and the first non-null colour found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Integer color = dayColor(((ViewGroup) view).getChildAt(i), day);
                if (color != null) {
                    return color;
                }
            }
        }
        return null;
    }
}
