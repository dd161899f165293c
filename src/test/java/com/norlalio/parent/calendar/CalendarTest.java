/*
 * Exercises screens opened from the home menu: the class timetable, the school calendar list and
 * its month-grid view, and the planner sync into the device calendar. open() signs in once per
 * test and launches whatever activity a menu click starts. table() and grid() rebuild the
 * timetable from the cells' screen positions. eventsOf() works out from server.data() which event
 * names a month should list. Tests edit the fake server's data before a screen opens, then use
 * offline(), server.stop() and server.hits to tell fresh fetches from stored copies.
 */
package com.norlalio.parent.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.DeviceCalendar;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.DayDetailsClassTimeTableActivity;
import com.norlalio.parent.activity.HomeActivityNew;
import com.norlalio.parent.activity.SchoolCalendar;
import com.norlalio.parent.activity.SchoolCalendarInCalendarView;
import com.norlalio.parent.db.domain.SCalendar;
import com.norlalio.parent.db.domain.TimetableDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class CalendarTest extends AppTestCase {

    /**
     * Fixed when the class loads and shared by every test.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * The 5th of the following month, a day that exists in every month.
     */
    private static final LocalDate NEXT_MONTH = TODAY.plusMonths(1).withDayOfMonth(5);

    /**
     * The signed-in home screen, kept across open() calls in one test so sign-in happens once. It
     * stays null until first used, or is set directly by the data-update test.
     */
    private HomeActivityNew home;

    @Test
    public void theGridShowsEachWeekdaysSubjectsBySlotAndADayHeaderOpensItsPeriods() throws Exception {
        Activity timetable = open(R.id.menu_class_timetable);

        // The header row, then one row per period slot with a column per weekday. The final cell
        // is empty because Saturday has only two periods.
        assertEquals(Arrays.asList(
                Arrays.asList("Sr.No", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"),
                Arrays.asList("1", "English", "Mathematics", "Science", "Hindi", "Mathematics", "Drawing"),
                Arrays.asList("2", "Mathematics", "Science", "English", "History", "Geography", "Computer Science"),
                Arrays.asList("3", "Science", "Marathi", "Mathematics", "English", "Physical Education", "")),
                grid(table(timetable)));
        // The saved timetable keeps the periods' times, not only the grid's subjects.
        assertTrue(TimetableDB.find(TimetableDB.class, "student_id = ?", "1001").get(0).getData()
                .contains("\"PeriodFromTime\":\"09:45 AM\""));

        // Tapping a weekday header opens that day's periods, titled with the day.
        DayDetailsClassTimeTableActivity monday = openDay(timetable, "Monday");
        assertEquals("Monday", monday.getSupportActionBar().getTitle());
        // Each entry is the subject followed by its time range, in slot order.
        assertEquals(Arrays.asList("English 08:00 AM - 08:45 AM", "Mathematics 08:45 AM - 09:30 AM",
                "Science 09:45 AM - 10:30 AM"), periods(monday));
    }

    @Test
    public void aWeekdayWithoutPeriodsLeavesNoColumnAndEachColumnShowsItsOwnDay() throws Exception {
        // Iterator.remove deletes these weekdays' periods from the fixture array while walking it.
        Iterator<JsonElement> periods = server.data().getAsJsonArray("timetablePeriods").iterator();
        while (periods.hasNext()) {
            if (Arrays.asList("Tuesday", "Thursday", "Saturday").contains(periods.next().getAsJsonObject().get("DayOfWeek").getAsString())) {
                periods.remove();
            }
        }

        // The three weekdays disappear as whole columns rather than as empty cells, and each
        // remaining column keeps its own subjects.
        assertEquals(Arrays.asList(
                Arrays.asList("Sr.No", "Monday", "Wednesday", "Friday"),
                Arrays.asList("1", "English", "Science", "Mathematics"),
                Arrays.asList("2", "Mathematics", "English", "Geography"),
                Arrays.asList("3", "Science", "Mathematics", "Physical Education")),
                grid(table(open(R.id.menu_class_timetable))));
    }

    @Test
    public void afterAnOfflineLoadADayHeaderStillOpensThatDaysPeriods() throws Exception {
        // The first open is online, so a copy of the timetable is saved.
        table(open(R.id.menu_class_timetable));
        offline();

        // This open builds the table from the saved copy alone.
        Activity offline = open(R.id.menu_class_timetable);
        table(offline);

        // A header from the stored table still opens its day, with Saturday's two periods.
        assertEquals(Arrays.asList("Drawing 08:00 AM - 08:45 AM", "Computer Science 08:45 AM - 09:30 AM"),
                periods(openDay(offline, "Saturday")));
        // Only the first, online open reached the server.
        assertEquals(1, server.hits("/School/GetClassTimeTableForStudent"));
    }

    @Test
    public void aTimetableTheCheckCallsUnchangedIsStillFetchedWhenNoneIsSaved() throws Exception {
        // Gives the student a timetable update stamp on the server before the data-update check
        // runs, while no timetable is saved yet.
        serverItem("dataUpdates", "ForStudentID", "1001").addProperty("TimeTable", "2024-06-01");
        home = launch(signIn("aarav.patil", "aarav123"));
        runDataUpdateCheck();

        // Row 1, the first period slot, shows the fetched timetable.
        assertEquals(Arrays.asList("1", "English", "Mathematics", "Science", "Hindi", "Mathematics", "Drawing"),
                grid(table(open(R.id.menu_class_timetable))).get(1));
    }

    @Test
    public void theNetworkComingBackLeavesOneTimetableOnTheScreen() throws Exception {
        Activity timetable = open(R.id.menu_class_timetable);
        table(timetable);

        // The connectivity broadcast makes the open screen react to the network; it must not add
        // the table a second time.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        assertEquals(1, ((LinearLayout) timetable.findViewById(R.id.parentLayout)).getChildCount());
    }

    @Test
    public void whenTheServerCannotAnswerTheSavedTimetableIsShownWithAMessage() throws Exception {
        // Saved during a successful open, then used as the expected grid.
        List<List<String>> saved = grid(table(open(R.id.menu_class_timetable)));
        // After the stop every request fails, so the next open has to use the saved copy.
        server.stop();

        Activity again = open(R.id.menu_class_timetable);
        assertEquals(saved, grid(table(again)));
        // The error message appears alongside the stored table, not instead of it.
        waitFor(() -> screenShows(again, again.getString(R.string.error_something_went_wrong)));
    }

    @Test
    public void theSchoolCalendarListsTheBranchsEventsByMonthWithTheCurrentMonthExpanded() throws Exception {
        // An event on today gives the current month at least one entry.
        addEvent("SC901", TODAY, "Parents' meeting");
        ExpandableListView list = calendar().findViewById(R.id.expandableListView);
        ExpandableListAdapter months = list.getExpandableListAdapter();

        String thisMonth = TODAY.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        List<String> titles = new ArrayList<>();
        for (int group = 0; group < months.getGroupCount(); group++) {
            // Renders each month group's header row to read its title.
            View row = months.getGroupView(group, list.isGroupExpanded(group), null, list);
            titles.add(text(row, R.id.tv_month));
            // Only the group titled with this month's English name is expanded.
            assertEquals(titles.get(group).equals(thisMonth), list.isGroupExpanded(group));
        }
        // The first five month groups come from the fixture's events in this order.
        assertEquals(Arrays.asList("June", "August", "September", "October", "November"), titles.subList(0, 5));
        assertTrue(titles.contains(thisMonth));
        List<String> events = new ArrayList<>();
        int current = titles.indexOf(thisMonth);
        // The children of the current month's group are its events.
        for (int child = 0; child < months.getChildrenCount(current); child++) {
            View row = months.getChildView(current, child, false, null, list);
            events.add(text(row, R.id.tv_event_date) + " " + text(row, R.id.tv_event_title));
        }
        // The row shows the date as "dd MMM, yyyy" in English, then the title.
        assertTrue(events.contains(TODAY.format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH))
                + " Parents' meeting"));
        // The stored calendar for the branch does not hold the "South campus" text.
        assertFalse(SCalendar.find(SCalendar.class, "branch_id = ?", "BR0001").get(0).getData().contains("South campus"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theCalendarViewMarksTheEventDaysAndListsTheShownMonthsEvents() throws Exception {
        addEvent("SC901", TODAY, "Parents' meeting");
        addEvent("SC902", NEXT_MONTH, "Science exhibition");
        SchoolCalendar calendar = calendar();
        // The menu item starts the month-grid screen, which nextStarted and launch bring up.
        shadowOf(calendar).clickMenuItem(R.id.calendar_view);
        SchoolCalendarInCalendarView view = launch(nextStarted());
        LinearLayout month = view.findViewById(R.id.calendar);
        RecyclerView events = view.findViewById(R.id.recycler_view);

        // Today's cell is painted red because an event falls on it, and the list below holds this
        // month's events in date order.
        assertEquals(Color.RED, dayColor(month, TODAY.getDayOfMonth()));
        assertEquals(eventsOf(TODAY), names(events));
        ((ViewGroup) month.getChildAt(0)).getChildAt(2).performClick();
        // After the move, next month's event day is red and the list switches to that month's
        // events.
        assertEquals(Color.RED, dayColor(month, NEXT_MONTH.getDayOfMonth()));
        assertEquals(eventsOf(NEXT_MONTH), names(events));
        assertTrue(names(events).contains("Science exhibition"));
    }

    @Test
    public void syncPlannerAddsTheMissingEventsToTheDeviceCalendarOnce() throws Exception {
        // The device calendar helper is installed before the screen or the test touches calendar
        // events.
        DeviceCalendar.install();
        // Calendar write permission is granted up front, so the sync can write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        SchoolCalendar calendar = calendar();
        // java.sql.Date.valueOf gives midnight of that day in the default time zone, as
        // milliseconds for DTSTART.
        long reopens = java.sql.Date.valueOf("2026-06-15").getTime();
        // Before any sync, calendar 1 gets a row with the same title, id and start as one of the
        // school's events.
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI,
                eventValues(1, "School reopens", "SC101", reopens));

        // The second click must add nothing further.
        shadowOf(calendar).clickMenuItem(R.id.menu_sync_planner);
        shadowOf(calendar).clickMenuItem(R.id.menu_sync_planner);

        List<String> added = deviceEvents();
        // Eleven rows in calendar 1 in all, the pre-inserted one included.
        assertEquals(11, added.size());
        // That event is present once, so the sync recognised the row already there and did not add
        // it again.
        assertEquals(1, Collections.frequency(added, "School reopens SC101 " + reopens));
        // An event the device lacked before now exists, with its day's start.
        assertTrue(added.contains("Annual day SC107 " + java.sql.Date.valueOf("2026-12-19").getTime()));
        assertEquals("School Planner is sync with your calendar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterAnOfflineLoadSyncPlannerAndTheCalendarViewStillWork() throws Exception {
        DeviceCalendar.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        addEvent("SC901", TODAY, "Parents' meeting");
        // This online load saves the events before the offline open that follows.
        calendar();
        offline();
        SchoolCalendar offline = calendar();

        shadowOf(offline).clickMenuItem(R.id.menu_sync_planner);
        // The sync works from the stored events.
        assertTrue(deviceEvents().contains("Annual day SC107 " + java.sql.Date.valueOf("2026-12-19").getTime()));
        shadowOf(offline).clickMenuItem(R.id.calendar_view);
        SchoolCalendarInCalendarView view = launch(nextStarted());
        // The grid view lists as many events as the server holds for this month.
        assertEquals(eventsOf(TODAY).size(), ((RecyclerView) view.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Signs in only on the first call, clicks the home menu item and launches the activity the
     * click started.
     */
    private Activity open(int menuItem) throws Exception {
        if (home == null) {
            home = launch(signIn("aarav.patil", "aarav123"));
        }
        shadowOf(home).clickMenuItem(menuItem);
        return launch(nextStarted());
    }

    private SchoolCalendar calendar() throws Exception {
        SchoolCalendar calendar = (SchoolCalendar) open(R.id.menu_school_calendar);
        ExpandableListView list = calendar.findViewById(R.id.expandableListView);
        // The adapter is set only once the events have loaded.
        waitFor(() -> list.getExpandableListAdapter() != null);
        return calendar;
    }

    /**
     * Appends an event to the server fixture under the branch that eventsOf filters on, dated by
     * its ISO string and marked as a working day.
     */
    private void addEvent(String id, LocalDate date, String name) {
        JsonObject event = new JsonObject();
        event.addProperty("ForBranchID", "BR0001");
        event.addProperty("SchoolCalenderID", id);
        event.addProperty("EventDate", date.toString());
        event.addProperty("EventName", name);
        event.addProperty("IsWorkingDay", "YES");
        server.data().getAsJsonArray("schoolCalendar").add(event);
    }

    /** The names of the branch's events in the month of that day, by date, as the server holds them. */
    private List<String> eventsOf(LocalDate day) {
        // Keys join the date and the id, so the TreeMap orders events by date with the id breaking
        // ties, and two events on one day both stay.
        TreeMap<String, String> byDate = new TreeMap<>();
        for (JsonElement element : server.data().getAsJsonArray("schoolCalendar")) {
            JsonObject event = element.getAsJsonObject();
            String date = event.get("EventDate").getAsString();
            // The first seven characters of an ISO date are its year and month, so only the
            // branch's events in that month are kept.
            if (event.get("ForBranchID").getAsString().equals("BR0001") && date.startsWith(day.toString().substring(0, 7))) {
                byDate.put(date + event.get("SchoolCalenderID").getAsString(), event.get("EventName").getAsString());
            }
        }
        return new ArrayList<>(byDate.values());
    }

    private static View table(Activity timetable) {
        LinearLayout parent = timetable.findViewById(R.id.parentLayout);
        // The table is added to parentLayout asynchronously, so this waits for its first child.
        waitFor(() -> parent.getChildCount() > 0);
        return parent.getChildAt(0);
    }

    /** The table's cells as laid out on the screen, row by row. */
    private static List<List<String>> grid(View table) {
        // Top edge maps to a map of left edge to text, both sorted.
        TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();
        ViewGroup cells = (ViewGroup) table;
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView cell = (TextView) cells.getChildAt(i);
            // Cells sharing a top edge form one row, and left edges order the columns. An empty
            // cell keeps its place as "".
            rows.computeIfAbsent(cell.getTop(), top -> new TreeMap<>()).put(cell.getLeft(), cell.getText().toString());
        }
        List<List<String>> grid = new ArrayList<>();
        for (TreeMap<Integer, String> row : rows.values()) {
            grid.add(new ArrayList<>(row.values()));
        }
        return grid;
    }

    private static DayDetailsClassTimeTableActivity openDay(Activity timetable, String day) throws Exception {
        // Clicks every cell whose text equals the day, then launches the activity the click
        // started.
        ViewGroup cells = (ViewGroup) table(timetable);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (((TextView) cells.getChildAt(i)).getText().toString().equals(day)) {
                cells.getChildAt(i).performClick();
            }
        }
        return launch(nextStarted());
    }

    private static List<String> periods(DayDetailsClassTimeTableActivity day) {
        RecyclerView list = day.findViewById(R.id.recycler_view);
        List<String> periods = new ArrayList<>();
        // Reads the rows the RecyclerView has laid out, each as "subject time range".
        for (int i = 0; i < list.getChildCount(); i++) {
            periods.add(text(list.getChildAt(i), R.id.tv_subject) + " " + text(list.getChildAt(i), R.id.tv_toTime));
        }
        return periods;
    }

    private static List<String> names(RecyclerView events) {
        // Drains the main looper so adapter changes apply before the titles are read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(events, R.id.tv_event_title);
    }

    /** The colour behind that day of the shown month (its rows follow the title and weekday rows). */
    private static int dayColor(LinearLayout month, int day) {
        // Starts at child 2, skipping the title row and the weekday row.
        for (int week = 2; week < month.getChildCount(); week++) {
            ViewGroup row = (ViewGroup) month.getChildAt(week);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView cell = (TextView) row.getChildAt(i);
                if (cell.getText().toString().equals(String.valueOf(day))) {
                    // The first cell showing that number wins, and its background is read as a
                    // ColorDrawable.
                    return ((ColorDrawable) cell.getBackground()).getColor();
                }
            }
        }
        // Fails the test when no cell shows that number.
        throw new AssertionError("no day " + day);
    }

    /**
     * Sets only the calendar id, title, description and start, the fields deviceEvents reads back.
     */
    private static ContentValues eventValues(long calendarId, String title, String description, long start) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.DTSTART, start);
        return values;
    }

    private static List<String> deviceEvents() {
        List<String> events = new ArrayList<>();
        // Only calendar 1 is queried, the calendar the test inserts into.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART},
                CalendarContract.Events.CALENDAR_ID + " = 1", null, null)) {
            while (cursor.moveToNext()) {
                // Each event becomes "title description start", the form the sync tests compare.
                events.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getLong(2));
            }
        }
        return events;
    }
}
