/*
 * Exercises the notification tab and its detail screen against the test server and the local
 * database: listing, ordering and seen-marking, asking only for newer items on a later visit,
 * marking seen locally and on the server, adding a calendar event, opening an attachment, and
 * working offline. open clicks a row, keeps the started Intent in detailIntent and launches it, so
 * a test can later hand the detail screen's result back to the tab. Assertions look in three
 * places: the rendered rows, the Notification table read through dbNotification, and the server's
 * JSON and hit counts. DistinctInstants gives every save its own instant so the stored order is
 * fixed.
 */
package com.norlalio.parent.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.NotificationDetailActivity;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.db.domain.Notification;
import com.norlalio.parent.util.DateUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The app orders stored notices by the millisecond it saved them: here each save gets its own. */
@Config(shadows = NotificationTest.DistinctInstants.class)
public class NotificationTest extends AppTestCase {

    /**
     * Shadow replacing DateUtils.getSystemDate for every test in this class.
     */
    @Implements(DateUtils.class)
    public static class DistinctInstants {
        /**
         * Last instant handed out, in epoch milliseconds; starts at zero.
         */
        private static long last;

        @Implementation
        protected static Date getSystemDate() {
            // Never returns the same or an earlier instant: two calls within millisecond 5000 give
            // 5000 then 5001, while a clock that has moved on to 6000 gives 6000.
            last = Math.max(System.currentTimeMillis(), last + 1);
            return new Date(last);
        }
    }

    /**
     * Set by open so a test can return the detail screen's result to the tab that started it.
     */
    private Intent detailIntent;

    @Test
    public void listShowsTheStudentsNotificationsWithUnseenOnesMarked() {
        RecyclerView list = notificationList(openTab(0));

        assertEquals(3, list.getAdapter().getItemCount());
        // Unseen first, the newest on top.
        assertEquals("Parent-teacher meeting", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.note_title_tv));
        assertEquals("Sports day kit", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.note_title_tv));
        View unseen = row(list, R.id.note_title_tv, "Parent-teacher meeting");
        // Unseen rows get the blue_lighter_c background and seen ones white; the event date reads
        // as day, short month and year.
        assertEquals(color(R.color.blue_lighter_c), background(unseen));
        assertEquals("12 Jul, 2030", text(unseen, R.id.note_event_date_tv));
        View seen = row(list, R.id.note_title_tv, "Science exhibition");
        assertEquals(color(R.color.white), background(seen));
        assertEquals(View.VISIBLE, seen.findViewById(R.id.attachment_tv).getVisibility());
        assertEquals(color(R.color.blue_lighter_c), background(row(list, R.id.note_title_tv, "Sports day kit")));
        // The first visit loads the full past list once, and every item is saved under student
        // 1001 with its seen flag.
        assertEquals(1, server.hits("/notification/GetPastNotificationsList"));
        assertEquals(3, Notification.count(Notification.class, "student_id = ?", new String[]{"1001"}));
        assertTrue(dbNotification("N503").getRead());
        assertFalse(dbNotification("N501").getRead());
    }

    @Test
    public void aLaterVisitAsksOnlyForNewerNotifications() {
        notificationList(openTab(0));
        // An item the server gains after the first visit, which only a request for newer items can
        // return.
        JsonObject newer = new JsonParser().parse("{\"NotificationID\": \"N505\", \"ForStudentID\": \"1001\","
                + " \"NotificationType\": \"Type1\", \"NotificationTitle\": \"Library books due\","
                + " \"NotificationText\": \"Return the library books.\", \"CreatedOn\": \"2024-06-10 09:00 AM\","
                + " \"IsNew\": \"NO\", \"Attachments\": \"\"}").getAsJsonObject();
        server.data().getAsJsonArray("notifications").add(newer);
        // An older notification sent again as new would replace the stored one.
        serverNotification("N501").addProperty("IsNew", "YES");
        serverNotification("N501").addProperty("NotificationTitle", "Sports day kit (changed)");

        RecyclerView list = notificationList(openTab(0));
        // The count reaches four, the three stored plus N505, only once the newer item has
        // arrived.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        idle();

        // The second visit asks by date instead of fetching the whole past list again, which stays
        // at its single hit.
        assertEquals(1, server.hits("/notification/GetNotificationsListByDate"));
        assertEquals(1, server.hits("/notification/GetPastNotificationsList"));
        row(list, R.id.note_title_tv, "Library books due");
        row(list, R.id.note_title_tv, "Sports day kit");
    }

    @Test
    public void openingANotificationShowsItMarksItSeenAndTheListUpdates() throws Exception {
        TabMenuActivity tab = openTab(0);
        NotificationDetailActivity detail = open(tab, "Sports day kit");

        assertEquals("Sports day kit", text(detail.getWindow().getDecorView(), R.id.tv_noti_title));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_noti_text).startsWith("Please send your child"));
        // Seen is written to the database and then synced: once posted, needSync is cleared and
        // the server records 1001 in SeenBy.
        waitFor(() -> dbNotification("N501").getRead());
        assertFalse(dbNotification("N501").getNeedSync());
        assertTrue(serverNotification("N501").getAsJsonObject("SeenBy").has("1001"));
        // The detail screen finishes with RESULT_OK for the tab to act on.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Hands that result to the tab as Android would on return, which must refresh the list.
        shadowOf(tab).receiveResult(detailIntent, Activity.RESULT_OK, null);
        RecyclerView list = notificationList(tab);
        // idle runs inside the loop so each poll lets pending main-looper work, such as rebinding
        // the row, happen before the colour is read.
        waitFor(() -> {
            idle();
            return background(row(list, R.id.note_title_tv, "Sports day kit")) == color(R.color.white);
        });
        // The refresh uses the by-date request, once.
        assertEquals(1, server.hits("/notification/GetNotificationsListByDate"));
    }

    @Test
    public void aType2NotificationAddsItsCalendarEventAndPostsTheFlag() throws Exception {
        NotificationDetailActivity detail = open(openTab(0), "Parent-teacher meeting");

        // Both must hold: the event was added and the flag was posted, which clears needSync.
        waitFor(() -> dbNotification("N502").getCalendarEventAdded() && !dbNotification("N502").getNeedSync());
        assertTrue(serverNotification("N502").getAsJsonArray("CalendarAddedBy").toString().contains("\"1001\""));
        // The stored raw JSON carries the flag as well, not only the boolean column.
        assertTrue(dbNotification("N502").getData().contains("\"CalendarEventAdded\":\"YES\""));
        // Once the event is added, the add-event button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.addEventbtn).getVisibility());

        ShadowContentResolver calendar = shadowOf(detail.getContentResolver());
        ContentValues event = inserted(calendar, CalendarContract.Events.CONTENT_URI).get(0);
        assertEquals("Parent-teacher meeting", event.getAsString(CalendarContract.Events.TITLE));
        // Expected DTSTART: 2030-07-12 10:30 AM parsed with English AM/PM in the default time
        // zone, in epoch milliseconds.
        long start = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).parse("2030-07-12 10:30 AM").getTime();
        assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        List<ContentValues> reminders = inserted(calendar, CalendarContract.Reminders.CONTENT_URI);
        // Two reminders, in insertion order: 60 minutes, one hour, and 1440 minutes, 24 × 60 or
        // one day, before the start.
        assertEquals(2, reminders.size());
        assertEquals(60, (int) reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(1440, (int) reminders.get(1).getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void anAttachmentIsDownloadedFromTheServerAndOpened() throws Exception {
        NotificationDetailActivity detail = open(openTab(0), "Science exhibition");
        TextView attachment = detail.findViewById(R.id.textView_Attachment);
        assertEquals("science_exhibition.pdf", attachment.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addEventbtn).getVisibility());

        attachment.performClick();
        Intent opened = nextStarted();

        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The viewer Intent points at the downloaded file by path; its bytes must equal the
        // server's attachment.
        File file = new File(opened.getData().getPath());
        assertEquals("science_exhibition.pdf", file.getName());
        assertArrayEquals(server.file("attachment/science_exhibition.pdf"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void offlineTheListComesFromTheDbAndTheSeenFlagWaitsForSync() throws Exception {
        // A first online visit fills the database before the network is cut.
        notificationList(openTab(0));
        offline();

        TabMenuActivity tab = openTab(0);
        // The same three rows come from the database.
        assertEquals(3, notificationList(tab).getAdapter().getItemCount());
        NotificationDetailActivity detail = open(tab, "Sports day kit");

        assertTrue(dbNotification("N501").getRead());
        // Seen locally but flagged for a later sync, since no seen request reached the server.
        assertTrue(dbNotification("N501").getNeedSync());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Only the first online visit reached the server; offline made no list, date or seen
        // requests.
        assertEquals(1, server.hits("/notification/GetPastNotificationsList"));
        assertEquals(0, server.hits("/notification/GetNotificationsListByDate"));
        assertEquals(0, server.hits("/notification/UpdateNotificationSeenStatus"));
        assertFalse(serverNotification("N501").getAsJsonObject("SeenBy").has("1001"));
    }

    private static RecyclerView notificationList(TabMenuActivity tab) {
        RecyclerView list = tab.findViewById(R.id.RecycleView);
        // Waits for at least one item, then idles so rows are bound before callers look them up.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        idle();
        return list;
    }

    private NotificationDetailActivity open(TabMenuActivity tab, String title) throws Exception {
        row(notificationList(tab), R.id.note_title_tv, title).findViewById(R.id.rootLayout).performClick();
        detailIntent = nextStarted();
        // The detail screen is started for a result with request code 105.
        assertEquals(105, shadowOf(tab).getNextStartedActivityForResult().requestCode);
        return launch(detailIntent);
    }

    private static int background(View row) {
        // Row backgrounds are plain colour drawables; any other drawable would throw
        // ClassCastException here.
        return ((ColorDrawable) row.findViewById(R.id.rootLayout).getBackground()).getColor();
    }

    private static int color(int id) {
        // Resolves a colour resource to the ARGB int that ColorDrawable.getColor returns, so the
        // two compare directly.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /**
     * Collects the ContentValues of every insert made through the resolver into uri, in the order
     * the inserts were made.
     */
    private static List<ContentValues> inserted(ShadowContentResolver resolver, android.net.Uri uri) {
        List<ContentValues> values = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().equals(uri)) {
                values.add(insert.getContentValues());
            }
        }
        return values;
    }

    private JsonObject serverNotification(String notificationId) {
        // The server-side JSON for the notification, which tests both read and edit.
        return serverItem("notifications", "NotificationID", notificationId);
    }

    private static Notification dbNotification(String notificationId) {
        // First stored row with that notification id; get(0) throws IndexOutOfBoundsException when
        // none is stored.
        return Notification.find(Notification.class, "notification_id = ?", notificationId).get(0);
    }
}
