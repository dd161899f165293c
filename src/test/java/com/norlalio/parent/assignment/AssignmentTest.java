/*
 * Tests the assignments tab: the academic and remedial pages, the detail screen, calendar events
 * and reminders, the student's done status, attachments, refreshes and syncing of the seen flag.
 * DeviceCalendar.install is called before every test, ahead of any calendar access. Helpers find
 * the list of a pager page, open a row's detail and hand the detail's result back so the tab
 * reloads. Events and reminders are read straight from the calendar content provider and compared
 * with the server's JSON and the stored Assignment records.
 */
package com.norlalio.parent.assignment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.DeviceCalendar;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.AssignmentDetailActivity;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.db.domain.Assignment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AssignmentTest extends AppTestCase {

    /**
     * The titles are used both to find rows and to find calendar events by title.
     */
    private static final String ALGEBRA = "Algebra worksheet 4";
    private static final String CELL = "Model of a plant cell";
    private static final String READING = "Reading practice: The Gift of the Magi";

    /**
     * Set by open and read by openAgain, so the result goes back for the intent that started the
     * detail.
     */
    private Intent detailIntent;

    @Before
    public void deviceCalendar() {
        DeviceCalendar.install();
    }

    @Test
    public void academicAndRemedialAssignmentsFallOnTheirOwnPages() {
        TabMenuActivity tab = openTab(2);
        TabLayout pages = tab.findViewById(R.id.tab_layout);
        assertEquals("Academic", pages.getTabAt(0).getText().toString());
        assertEquals("Remedial", pages.getTabAt(1).getText().toString());
        // Academic assignments come in list order on page 0, and the single remedial one on page
        // 1.
        assertEquals(Arrays.asList(ALGEBRA, CELL), texts(page(tab, 0), R.id.title_tv));
        assertEquals(Collections.singletonList(READING), texts(page(tab, 1), R.id.title_tv));

        View algebra = row(page(tab, 0), R.id.title_tv, ALGEBRA);
        assertEquals("Subject: Mathematics", text(algebra, R.id.subject_tv));
        // The list shows dates as day, short month and year, while the detail below shows the
        // plain year-month-day form.
        assertEquals("14 Dec, 2026", text(algebra, R.id.date_tv));
        assertEquals("Due date: 08 Jan, 2027", text(algebra, R.id.due_date_tv));
        // The attachment marker shows only on a row whose assignment has an attachment.
        assertEquals(View.VISIBLE, algebra.findViewById(R.id.attachment_tv).getVisibility());
        assertEquals(View.GONE, row(page(tab, 0), R.id.title_tv, CELL).findViewById(R.id.attachment_tv).getVisibility());
        assertEquals(ContextCompat.getColor(tab, R.color.blue_lighter_c),
                ((ColorDrawable) algebra.findViewById(R.id.rootLayout).getBackground()).getColor());
        // As with actions, the first load uses the past-list request once and stores all three of
        // the student's assignments.
        assertEquals(1, server.hits("/assignment/GetPastAssignmentsList"));
        assertEquals(3, Assignment.count(Assignment.class, "student_id = ?", new String[]{"1001"}));
    }

    @Test
    public void openingAnAssignmentShowsItMarksItSeenAndAddsItsCalendarEvent() throws Exception {
        AssignmentDetailActivity detail = open(openTab(2), 0, ALGEBRA);

        assertEquals(ALGEBRA, text(detail, R.id.textView_title));
        assertEquals("Solve all twenty questions of worksheet 4 (linear equations) in your maths notebook.",
                text(detail, R.id.textView_contain));
        assertEquals("2026-12-14", text(detail, R.id.textView_asigGivendate));
        assertEquals("2027-01-08", text(detail, R.id.textView_lastdate));
        // This assignment has no add-event button, because its event is added on opening.
        assertEquals(View.GONE, detail.findViewById(R.id.addEventbtn).getVisibility());
        waitFor(() -> dbAssignment("AS701").getRead() && dbAssignment("AS701").getCalendarEventAdded());
        assertFalse(dbAssignment("AS701").getNeedSync());
        // The server records the student under SeenBy and in CalendarAddedBy.
        assertTrue(serverAssignment("AS701").getAsJsonObject("SeenBy").has("1001"));
        assertTrue(serverAssignment("AS701").getAsJsonArray("CalendarAddedBy").contains(new JsonPrimitive("1001")));
        // The event starts at 07:00 on the due day. Its reminders are 60 minutes and 1440 minutes
        // (one day) before, in sorted order.
        assertEquals("2027-01-08 07:00 AM", eventStart(eventId(ALGEBRA)));
        assertEquals(Arrays.asList(60, 1440), reminderMinutes(eventId(ALGEBRA)));
        // Opening alone already sets RESULT_OK, even without a reply.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aDeviceOutsideGmtKeepsItsZoneAndGetsTheEventAtSevenItsTime() throws Exception {
        // The default zone is changed to check that the app leaves it alone and still places the
        // event at 07:00 local time. The finally block restores the system default so later tests
        // are not shifted.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            open(openTab(2), 0, ALGEBRA);
            // eventId gives -1 until an event with the title exists.
            waitFor(() -> eventId(ALGEBRA) != -1);
            assertEquals("Asia/Kolkata", TimeZone.getDefault().getID());
            assertEquals("2027-01-08 07:00 AM", eventStart(eventId(ALGEBRA)));
        } finally {
            TimeZone.setDefault(null);
        }
    }

    @Test
    public void theCalendarButtonFollowsTheAssignmentType() throws Exception {
        TabMenuActivity tab = openTab(2);
        AssignmentDetailActivity cell = open(tab, 0, CELL);
        View add = cell.findViewById(R.id.addEventbtn);
        // This assignment shows the button and gets no event on opening.
        assertEquals(View.VISIBLE, add.getVisibility());
        waitFor(() -> dbAssignment("AS702").getRead());
        assertEquals(-1, eventId(CELL));

        add.performClick();
        // The click adds the event with a single 2880-minute (two-day) reminder and then disables
        // the button.
        assertEquals(Collections.singletonList(2880), reminderMinutes(eventId(CELL)));
        waitFor(() -> dbAssignment("AS702").getCalendarEventAdded());
        assertTrue(serverAssignment("AS702").getAsJsonArray("CalendarAddedBy").contains(new JsonPrimitive("1001")));
        assertFalse(add.isEnabled());

        // The remedial reading assignment neither shows the button nor gets an event. So the only
        // calendar-added update in this test is the one from the click.
        AssignmentDetailActivity reading = openAgain(tab, 1, READING);
        assertEquals(View.GONE, reading.findViewById(R.id.addEventbtn).getVisibility());
        waitFor(() -> dbAssignment("AS703").getRead());
        assertEquals(-1, eventId(READING));
        assertEquals(1, server.hits("/assignment/UpdateCalenderAddedStatus"));
    }

    @Test
    public void markDoneIsStoredOnTheServerAndTheStatusTurnsComplete() throws Exception {
        AssignmentDetailActivity detail = open(openTab(2), 1, READING);
        // The status card becomes visible only after the statuses are fetched.
        waitFor(() -> detail.findViewById(R.id.cvAssignmentStatus).getVisibility() == View.VISIBLE);
        TextView teacher = detail.findViewById(R.id.tvTeacherStatus);
        TextView student = detail.findViewById(R.id.tvStudentStatus);
        assertEquals("Complete", teacher.getText().toString());
        assertEquals(Color.GREEN, teacher.getCurrentTextColor());
        assertEquals("Incomplete", student.getText().toString());
        assertEquals(Color.RED, student.getCurrentTextColor());

        detail.findViewById(R.id.btStudentStatus).performClick();
        // Marking done sends one update and then fetches the statuses a second time. The green
        // colour is also awaited, so the screen has applied the new answer before the texts are
        // read.
        waitFor(() -> server.hits("/user/updateStatusByNotificationID") == 1
                && server.hits("/user/getStudentsStatusByNotificationID") == 2 && student.getCurrentTextColor() == Color.GREEN);
        assertEquals("Complete", student.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btStudentStatus).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llStudentStatus).getVisibility());
        // The server keeps the done flag as the string true under the student's id.
        assertEquals("true", serverAssignment("AS703").getAsJsonObject("StudentStatus").get("1001").getAsString());
    }

    @Test
    public void theReminderSwitchAddsAndRemovesTheRemindersOfTheAssignmentsEvent() {
        // The due date is set ten days ahead of today in the server data before the tab loads.
        String due = LocalDate.now().plusDays(10).toString();
        serverAssignment("AS702").addProperty("LastDate", due);
        // The event already in the calendar has no reminders yet, and the switch starts unchecked.
        long event = addEvent(CELL, due);
        TabMenuActivity tab = openTab(2);
        View cell = row(page(tab, 0), R.id.title_tv, CELL);
        SwitchCompat reminder = cell.findViewById(R.id.alart_on_off);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.remindarLayout).getVisibility());
        assertEquals(View.GONE, row(page(tab, 0), R.id.title_tv, ALGEBRA).findViewById(R.id.remindarLayout).getVisibility());
        assertFalse(reminder.isChecked());

        // Turning the switch on adds one 2880-minute reminder; turning it off removes every
        // reminder, and the label follows each change.
        reminder.performClick();
        assertEquals(Collections.singletonList(2880), reminderMinutes(event));
        assertEquals("Reminder on", text(cell, R.id.tv_rem_on_off));

        reminder.performClick();
        assertTrue(reminderMinutes(event).isEmpty());
        assertEquals("Reminder off", text(cell, R.id.tv_rem_on_off));

        // Tapping the due date opens the view of that event's own URI.
        cell.findViewById(R.id.due_date_tv).performClick();
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event), nextStarted().getData());
    }

    @Test
    public void scrollingALongListLeavesTheRemindersOfAnEventAsTheyAre() {
        String due = LocalDate.now().plusDays(10).toString();
        serverAssignment("AS702").addProperty("LastDate", due);
        long event = addEvent(CELL, due);
        // This time the event already has a 2880-minute reminder.
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, event);
        reminder.put(CalendarContract.Reminders.MINUTES, 2880);
        resolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        // Eight copies of AS701, with ids AS800 to AS807, make the list long enough for rows to be
        // recycled while scrolling.
        for (int i = 0; i < 8; i++) {
            JsonObject copy = serverAssignment("AS701").deepCopy();
            copy.addProperty("AssignmentID", "AS80" + i);
            server.data().getAsJsonArray("assignments").add(copy);
        }
        RecyclerView list = page(openTab(2), 0);
        // The row is found once before the scroll so it is bound first.
        row(list, R.id.title_tv, CELL);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();

        // Looked up again after the scroll, the row still shows the switch on and the reminder is
        // still in the calendar: binding rows while scrolling must leave it alone.
        assertTrue(row(list, R.id.title_tv, CELL).<SwitchCompat>findViewById(R.id.alart_on_off).isChecked());
        assertEquals(Collections.singletonList(2880), reminderMinutes(event));
    }

    @Test
    public void theAttachmentIsFetchedFromTheServerAndOpened() throws Exception {
        AssignmentDetailActivity detail = open(openTab(2), 0, ALGEBRA);
        TextView attachment = detail.findViewById(R.id.textView_Attachment);
        assertEquals("assignment_algebra_worksheet.pdf", attachment.getText().toString());

        attachment.performClick();
        Intent opened = nextStarted();
        // The attachment is saved on external storage under the same file name and opened by file
        // URI.
        File local = new File(Environment.getExternalStorageDirectory(), "norlalio/attachment/assignment_algebra_worksheet.pdf");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(local), opened.getData());
        // The server's copy sits in files/attachment, beside the directory that holds the
        // school.data file.
        File stored = new File(new File(System.getProperty("school.data")).getParentFile(),
                "files/attachment/assignment_algebra_worksheet.pdf");
        assertArrayEquals(Files.readAllBytes(stored.toPath()), Files.readAllBytes(local.toPath()));
    }

    @Test
    public void anAttachmentCutOffMidwayIsFetchedWholeOnTheNextTap() throws Exception {
        TextView attachment = open(openTab(2), 0, ALGEBRA).findViewById(R.id.textView_Attachment);
        // The next download of this file is cut off partway. The second tap must fetch the whole
        // file again rather than open the partial one.
        server.loseNetworkMidway("attachment/assignment_algebra_worksheet.pdf");
        attachment.performClick();
        File local = new File(Environment.getExternalStorageDirectory(), "norlalio/attachment/assignment_algebra_worksheet.pdf");
        waitForFailedDownload(local);

        attachment.performClick();
        assertEquals(Uri.fromFile(local), nextStarted().getData());
        assertArrayEquals(server.file("attachment/assignment_algebra_worksheet.pdf"), Files.readAllBytes(local.toPath()));
    }

    @Test
    public void aRefreshReplacesOnlyTheAssignmentsTheServerMarksNew() throws Exception {
        TabMenuActivity tab = openTab(2);
        // Opening READING first sets detailIntent for openAgain.
        open(tab, 1, READING);
        String due = LocalDate.now().plusDays(10).toString();
        for (String id : new String[]{"AS701", "AS702"}) {
            serverAssignment(id).addProperty("LastDate", due);
            serverAssignment(id).addProperty("MessageContent", "Changed by the teacher.");
        }
        // Both assignments change on the server, but only AS702 is flagged IsNew. After the
        // reload, CELL shows the new text while AS701's stored data keeps the old one.
        serverAssignment("AS702").addProperty("IsNew", "YES");

        AssignmentDetailActivity cell = openAgain(tab, 0, CELL);
        assertEquals("Changed by the teacher.", text(cell, R.id.textView_contain));
        assertFalse(dbAssignment("AS701").getData().contains("Changed by the teacher."));
    }

    @Test
    public void aSeenFlagTheServerDidNotTakeIsKeptForSync() throws Exception {
        TabMenuActivity tab = openTab(2);
        // The list is loaded before AS702 is removed from the server, so its row is still shown
        // while the server no longer has it.
        page(tab, 0);
        JsonArray all = server.data().getAsJsonArray("assignments");
        all.remove(serverAssignment("AS702"));
        open(tab, 0, CELL);
        waitFor(() -> server.hits("/assignment/UpdateAssignmentSeenStatus") == 1 && dbAssignment("AS702").getRead());
        // The server did not take the seen update, so the record stays marked needSync.
        assertTrue(dbAssignment("AS702").getNeedSync());

        // Offline, opening READING marks it read locally and leaves it for sync, while the
        // server's SeenBy stays unchanged.
        offline();
        open(openTab(2), 1, READING);
        assertTrue(dbAssignment("AS703").getRead());
        assertTrue(dbAssignment("AS703").getNeedSync());
        assertFalse(serverAssignment("AS703").getAsJsonObject("SeenBy").has("1001"));
        // The sum stays at one list request, from the first load, and the seen update is still the
        // one from before going offline.
        assertEquals(1, server.hits("/assignment/GetPastAssignmentsList") + server.hits("/assignment/GetAssignmentsList"));
        assertEquals(1, server.hits("/assignment/UpdateAssignmentSeenStatus"));
    }

    /** The list of one pager page, once the assignments are shown. */
    private static RecyclerView page(TabMenuActivity tab, int position) {
        ViewPager pager = tab.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        idle();
        // instantiateItem hands back the pager's fragment for the given position.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // Null while the fragment has no view yet; callers retry through waitFor.
        return page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recycleView);
    }

    private AssignmentDetailActivity open(TabMenuActivity tab, int page, String title) throws Exception {
        // A reload builds new pages, so the page is looked up again until it shows the row.
        View[] row = new View[1];
        waitFor(() -> page(tab, page) != null && (row[0] = shownRow(page(tab, page), R.id.title_tv, title)) != null);
        row[0].findViewById(R.id.rootLayout).performClick();
        detailIntent = nextStarted();
        return launch(detailIntent);
    }

    /** Back on the list with the detail's result (the list reloads), then opens an assignment. */
    private AssignmentDetailActivity openAgain(TabMenuActivity tab, int page, String title) throws Exception {
        shadowOf(tab).receiveResult(detailIntent, Activity.RESULT_OK, null);
        // Waits for the reload's list request, so open looks for the row in the rebuilt pages.
        waitFor(() -> server.hits("/assignment/GetAssignmentsList") == 1);
        return open(tab, page, title);
    }

    private JsonObject serverAssignment(String id) {
        return serverItem("assignments", "AssignmentID", id);
    }

    private static Assignment dbAssignment(String id) {
        // get(0) throws when no record has the id, failing the test.
        return Assignment.find(Assignment.class, "assignment_id = ?", id).get(0);
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** An event the family already has in the device calendar, at 07:00 on the given day. */
    private static long addEvent(String title, String day) {
        // java.sql.Date.valueOf parses a yyyy-MM-dd day as local midnight, and setting the hour to
        // 7 gives 07:00 with zero minutes. The end is 3,600,000 ms (one hour) later.
        Calendar start = Calendar.getInstance();
        start.setTime(java.sql.Date.valueOf(day));
        start.set(Calendar.HOUR_OF_DAY, 7);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.CALENDAR_ID, 1L);
        values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 3600000);
        return ContentUris.parseId(resolver().insert(CalendarContract.Events.CONTENT_URI, values));
    }

    private static long eventId(String title) {
        try (Cursor cursor = resolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, "title = ?", new String[]{title}, null)) {
            // Gives the id of the first event with that title, or -1 when there is none.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private static String eventStart(long eventId) {
        try (Cursor cursor = resolver().query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                new String[]{CalendarContract.Events.DTSTART}, null, null, null)) {
            cursor.moveToFirst();
            // The format uses the default time zone, and the English locale fixes the AM/PM text;
            // 07:00 prints as 07:00 AM.
            return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).format(cursor.getLong(0));
        }
    }

    private static List<Integer> reminderMinutes(long eventId) {
        List<Integer> minutes = new ArrayList<>();
        try (Cursor cursor = CalendarContract.Reminders.query(resolver(), eventId,
                new String[]{CalendarContract.Reminders.MINUTES})) {
            while (cursor.moveToNext()) {
                minutes.add(cursor.getInt(0));
            }
        }
        // Sorting makes the comparison independent of provider order; for example, 1440 and 60
        // become [60, 1440].
        Collections.sort(minutes);
        return minutes;
    }
}
