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
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.HomeActivityNew;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.fcm.MyFirebaseMassagingService;
import com.norlalio.parent.services.SyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PushTest extends AppTestCase {

    @Test
    public void aMessageShowsANotificationOnTheAppsChannelThatOpensHome() throws Exception {
        signIn("aarav.patil", "aarav123");
        Bundle message = new Bundle();
        message.putString("gcm.notification.e", "1");
        message.putString("gcm.notification.title", "Sports day");
        message.putString("gcm.notification.body", "Sports day is on Friday.");

        Robolectric.buildService(MyFirebaseMassagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("com.norlalio.parent", shown.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("com.norlalio.parent").getImportance());
        assertEquals("Sports day", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sports day is on Friday.", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        Intent opened = nextStarted();
        assertEquals(HomeActivityNew.class.getName(), opened.getComponent().getClassName());
        launch(opened);
    }

    @Test
    public void aNewTokenIsStoredAndSentWithTheNextSignIn() {
        Robolectric.buildService(MyFirebaseMassagingService.class).create().get().onNewToken("device-token-1");

        assertEquals("device-token-1", MyApplication.getInstance().getFromSharedPreference("fcm_token_of_user"));
        signIn("aarav.patil", "aarav123");
        assertEquals("device-token-1", server.student("1001").get("FcmToken").getAsString());
    }

    @Test
    public void theNotificationSoundKeepsTheNumberTheCodeAddressesItBy() {
        assertEquals("raw/notification_sound", app().getResources().getResourceName(2131689474).split(":")[1]);
    }

    @Test
    public void aNotificationSeenOfflineIsSyncedWhenTheNetworkReturns() throws Exception {
        seeSportsDayKitOffline();

        online();
        runSync();

        waitFor(() -> !dbNotification("N501").getNeedSync());
        assertTrue(seenBy("N501").has("1001"));
        assertEquals(dbNotification("N501").getSeenDate(), seenBy("N501").get("1001").getAsString());
        assertEquals(1, server.hits("/student/SyncOfflineDateForStudent"));
    }

    @Test
    public void aSyncTheServerRefusesLeavesTheRowToSync() throws Exception {
        seeSportsDayKitOffline();
        server.data().getAsJsonArray("notifications").remove(serverItem("notifications", "NotificationID", "N501"));

        online();
        runSync();

        waitFor(() -> server.hits("/student/SyncOfflineDateForStudent") == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dbNotification("N501").getNeedSync());
    }

    @Test
    public void aConnectivityChangeWithoutANetworkStartsNoSync() {
        offline();

        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** Signs in, lists the notifications, goes offline and opens one, which is then waiting for sync. */
    private void seeSportsDayKitOffline() throws Exception {
        notificationList(openTab(0));
        offline();
        RecyclerView list = notificationList(openTab(0));
        row(list, R.id.note_title_tv, "Sports day kit").findViewById(R.id.rootLayout).performClick();
        launch(nextStarted());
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
        Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
    }

    private static RecyclerView notificationList(TabMenuActivity tab) {
        RecyclerView list = tab.findViewById(R.id.RecycleView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        idle();
        return list;
    }

    private static com.norlalio.parent.db.domain.Notification dbNotification(String id) {
        return com.norlalio.parent.db.domain.Notification.find(com.norlalio.parent.db.domain.Notification.class,
                "notification_id = ? and student_id = ?", id, "1001").get(0);
    }

    private JsonObject seenBy(String id) {
        return serverItem("notifications", "NotificationID", id).getAsJsonObject("SeenBy");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
