/*
 * Checks how pushed messages are shown and where a tap on them leads. It also checks how a new
 * device token reaches the server, and how a notification opened offline is synced later.
 * receive() builds a message bundle, feeds it to a freshly built messaging service and returns the
 * single notification that service posted. tap() fires that notification's content intent and
 * launches the activity it starts. For the sync tests, seeSportsDayKitOffline() leaves a local
 * Notification row flagged for sync. online() then restores a network and broadcasts the change,
 * and runSync() runs the SyncService the receiver started.
 */
package com.norlalio.parent.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.DeviceCalendar;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.HomeActivityNew;
import com.norlalio.parent.activity.SchoolCalendar;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.fcm.MyFirebaseMassagingService;
import com.norlalio.parent.fragment.TabAction;
import com.norlalio.parent.fragment.TabAssignments;
import com.norlalio.parent.services.SyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class PushTest extends AppTestCase {

    @Test
    public void aTapOpensTheMessagesTileTabTheCalendarAtItsMonthOrTheTabOfTheChildItIsFor() throws Exception {
        DeviceCalendar.install();
        HomeActivityNew home = launch(signIn("aarav.patil", "aarav123"));
        waitFor(addChild(home, "isha.patil", "isha123")::isFinishing);
        ListView children = switchChildList(home);
        // Switching back to the first child makes 1001 active before any push arrives.
        children.performItemClick(children.getChildAt(0), 0, 0);
        idle();

        Notification shown = receive("Sports day", "tile", "Assignment", "toId", "1001");
        assertEquals("Sports day", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sports day is on Friday.", shown.extras.getString(Notification.EXTRA_TEXT));
        TabMenuActivity tab = tap(shown);
        // The same Assignment tile lands on a different tab index for each child: 2 here and 1 for
        // the second child below.
        assertEquals(2, ((TabLayout) tab.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertTrue(tab.getSupportFragmentManager().findFragmentById(R.id.tabContainer) instanceof TabAssignments);

        // A calendar push opens the home screen, which in turn starts the calendar activity
        // launched next.
        assertTrue(tap(receive("Holiday", "tile", "SchoolCalendar", "month", "August")) instanceof HomeActivityNew);
        SchoolCalendar calendar = launch(nextStarted());
        ExpandableListView months = calendar.findViewById(R.id.expandableListView);
        waitFor(() -> months.getExpandableListAdapter() != null);
        List<String> expanded = new ArrayList<>();
        // Collects the names of the expanded groups; the month sent in the push must be one of
        // them.
        for (int group = 0; group < months.getExpandableListAdapter().getGroupCount(); group++) {
            if (months.isGroupExpanded(group)) {
                expanded.add(months.getExpandableListAdapter().getGroup(group).toString());
            }
        }
        assertTrue(expanded.contains("August"));

        // A push addressed to the other child must switch the active profile before its tab opens.
        TabMenuActivity isha = tap(receive("Homework", "tile", "Assignment", "toId", "1002"));
        assertEquals("1002", MyApplication.getInstance().getActiveProfile().getStudentId());
        assertEquals(1, ((TabLayout) isha.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertTrue(isha.getSupportFragmentManager().findFragmentById(R.id.tabContainer) instanceof TabAssignments);

        TabMenuActivity aarav = tap(receive("Plan", "tile", "Action", "toId", "1001"));
        assertEquals("1001", MyApplication.getInstance().getActiveProfile().getStudentId());
        assertTrue(aarav.getSupportFragmentManager().findFragmentById(R.id.tabContainer) instanceof TabAction);
    }

    @Test
    public void aDataOnlyMessageShowsItsTitleAndMessage() {
        Bundle message = new Bundle();
        message.putString("title", "Sports day");
        message.putString("message", "Sports day is on Friday.");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // This message has only title and message keys and no gcm.notification block, so the
        // notification is built from the data alone.
        Robolectric.buildService(MyFirebaseMassagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));

        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sports day", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sports day is on Friday.", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aNewTokenIsStoredAndSentWithTheNextSignIn() {
        Robolectric.buildService(MyFirebaseMassagingService.class).create().get().onNewToken("device-token-1");

        assertEquals("device-token-1", MyApplication.getInstance().getFromSharedPreference("fcm_token_of_user"));
        signIn("aarav.patil", "aarav123");
        // The sign-in request carries the stored token, and the server keeps it under FcmToken.
        assertEquals("device-token-1", server.student("1001").get("FcmToken").getAsString());
    }

    @Test
    public void theNotificationSoundKeepsTheNumberTheCodeAddressesItBy() {
        // Resolves the fixed numeric id to its resource name and requires the part after the
        // package prefix to be raw/notification_sound.
        assertEquals("raw/notification_sound", app().getResources().getResourceName(2131689474).split(":")[1]);
    }

    @Test
    public void aNotificationSeenOfflineIsSyncedWhenTheNetworkReturns() throws Exception {
        seeSportsDayKitOffline();

        online();
        runSync();

        // The local row's NeedSync flag clearing is the sign that the sync finished.
        waitFor(() -> !dbNotification("N501").getNeedSync());
        assertTrue(seenBy("N501").has("1001"));
        // The server must record the same seen date that the device stored.
        assertEquals(dbNotification("N501").getSeenDate(), seenBy("N501").get("1001").getAsString());
        assertEquals(1, server.hits("/student/SyncOfflineDateForStudent"));
    }

    @Test
    public void aSyncTheServerRefusesLeavesTheRowToSync() throws Exception {
        seeSportsDayKitOffline();
        // With the server's row removed, the sync call is refused, so the local row must keep its
        // flag.
        server.data().getAsJsonArray("notifications").remove(serverItem("notifications", "NotificationID", "N501"));

        online();
        runSync();

        waitFor(() -> server.hits("/student/SyncOfflineDateForStudent") == 1);
        // Idling lets the refused reply be handled before the flag is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dbNotification("N501").getNeedSync());
    }

    @Test
    public void aConnectivityChangeWithoutANetworkStartsNoSync() {
        offline();

        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // No service may start while no network is active.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** Signs in, lists the notifications, goes offline and opens one, which is then waiting for sync. */
    private void seeSportsDayKitOffline() throws Exception {
        // The list is opened once online and again after going offline; the notification is opened
        // from the offline listing.
        notificationList(openTab(0));
        offline();
        RecyclerView list = notificationList(openTab(0));
        // row() finds the list row whose title view has this text, and the click goes to its
        // rootLayout.
        row(list, R.id.note_title_tv, "Sports day kit").findViewById(R.id.rootLayout).performClick();
        launch(nextStarted());
        // Opened offline, the notification is flagged for sync and the server has no seen record
        // for it yet.
        assertTrue(dbNotification("N501").getNeedSync());
        assertFalse(seenBy("N501").has("1001"));
    }

    /** The network returns: the system sends its connectivity broadcast. */
    private static void online() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs the sync service the receiver started, as the system would. */
    private static void runSync() {
        Intent started;
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (!SyncService.class.getName().equals(started.getComponent().getClassName()));
        // startCommand(0, 1) passes no flags and start id 1, and runs the service's start command
        // as the system would.
        Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
    }

    /** A push message with a notification block and these data pairs arrives; returns what it posted. */
    private static Notification receive(String title, String... data) {
        Bundle message = new Bundle();
        // The gcm.notification.* keys form the message's notification block.
        message.putString("gcm.notification.e", "1");
        message.putString("gcm.notification.title", title);
        message.putString("gcm.notification.body", title + " is on Friday.");
        // data is read as key, value pairs. For example, "tile", "Assignment", "toId", "1001"
        // gives two entries.
        for (int i = 0; i < data.length; i += 2) {
            message.putString(data[i], data[i + 1]);
        }
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications first lets the size check prove this message posted
        // exactly one.
        manager.cancelAll();
        Robolectric.buildService(MyFirebaseMassagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Taps a posted notification and starts the screen it opens. */
    private static <T extends android.app.Activity> T tap(Notification shown) throws Exception {
        // Sending the PendingIntent acts as the user's tap.
        shown.contentIntent.send();
        return launch(nextStarted());
    }

    private static RecyclerView notificationList(TabMenuActivity tab) {
        RecyclerView list = tab.findViewById(R.id.RecycleView);
        // The wait expects three items for this student; idling afterwards lets the rows lay out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        idle();
        return list;
    }

    private static com.norlalio.parent.db.domain.Notification dbNotification(String id) {
        // Only the row for student 1001 is matched, which is the child these tests sign in as.
        return com.norlalio.parent.db.domain.Notification.find(com.norlalio.parent.db.domain.Notification.class,
                "notification_id = ? and student_id = ?", id, "1001").get(0);
    }

    private JsonObject seenBy(String id) {
        // The server's SeenBy object maps a student id to the date it was seen.
        return serverItem("notifications", "NotificationID", id).getAsJsonObject("SeenBy");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
