/*
 * Turns each incoming FCM message into a tappable notification whose target comes from its data
 * payload. The "tile" key chooses between the school calendar in HomeActivityNew and a tab of
 * TabMenuActivity, while "month" and "toId" are passed along as extras. The tab number comes from
 * a tile-to-index JSON map kept in shared preferences. After posting, the notification ID is added
 * to a string set in shared preferences keyed by tile and child, so those sets grow with each
 * matching message. A second, channel-based posting path sets the channelID field before either
 * builder overload reads it.
 */
package com.norlalio.parent.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.HomeActivityNew;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.util.AppConstants;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Receives FCM messages and posts each one as a system notification; every message goes through
 * sendNotification, which routes its tap by tile and child.
 */
public class MyFirebaseMassagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMassagingService.class.getSimpleName();
    /**
     * Written only by sendNotificationWithChannelId and read by both getNotificationBuilder
     * overloads, so it stays null until the Android O branch there has run.
     */
    private String channelID;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        sendNotification(remoteMessage);

    }

    /**
     * Keeps the device's token; sign-in sends it to the server as FcmToken.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        MyApplication.getInstance().addToSharedPreference("fcm_token_of_user", token);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void sendNotification(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            String tile = remoteMessage.getData().get("tile");
            Intent intent;
            if (tile != null) {
                // Only the exact, case-sensitive tile "SchoolCalendar" opens HomeActivityNew, and
                // the month is passed as received, so it is null when the key is absent.
                if (tile.equals("SchoolCalendar")) {
                    intent = new Intent(this, HomeActivityNew.class);
                    intent.putExtra("KEY_GO_TO_SCHOOL_CALENDAR", true);
                    String month = remoteMessage.getData().get("month");
                    intent.putExtra("KEY_SCHOOL_CALENDAR_MONTH", month);
                } else {
                    intent = new Intent(this, TabMenuActivity.class);
                    // The tab index is looked up in the stored map and falls back to 0, and the
                    // raw tile name is also passed under NOTIFICATION_TAB_KEY.
                    intent.putExtra("tab_selection_extra", getIndexForNotification(tile));
                    intent.putExtra(AppConstants.NOTIFICATION_TAB_KEY, tile);
                }
            } else {
                // Without a tile, the tab activity opens with no tab extras.
                intent = new Intent(this, TabMenuActivity.class);
            }
            String childId = remoteMessage.getData().get("toId");
            // toId is attached whatever the tile, including the calendar case.
            if (childId != null) {
                intent.putExtra("extras_for_student", childId);
            }
            // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity. It
            // clears the activities above that instance and delivers the intent to onNewIntent
            // instead of creating another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("google.sent_time", remoteMessage.getSentTime());
            intent.putExtra("google.message_id", remoteMessage.getData().get("google.message_id"));
            intent.putExtra("from", remoteMessage.getData().get("from"));
            // A fresh action for each message makes every Intent differ under filterEquals.
            // PendingIntent.getActivity then does not hand back an earlier PendingIntent that
            // shares the same random request code.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            // FLAG_ONE_SHOT lets the PendingIntent fire only once, and the request code is a
            // random value from 1 to 999.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, getRandomNumber(), intent, PendingIntent.FLAG_ONE_SHOT);

            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this);
            // getNotification() is null for data-only messages, whose title and text come in
            // the data keys "title" and "message".
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getTitle(remoteMessage))
                    .setContentText(getBody(remoteMessage))
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification_sound))
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Casting the millisecond clock to int keeps only its low 32 bits, so the ID can be
            // negative. Messages posted at different milliseconds usually get different IDs and do
            // not replace each other.
            int notificationID = (int) System.currentTimeMillis();
            notificationManager.notify(notificationID, notificationBuilder.build());

            // IDs are recorded only when the payload names both a tile and a child.
            if (tile != null && childId != null) {
                setupNotificationIds(tile, notificationID, childId);
            }
        } else {
            printLog("Extras is null");
        }
    }

    // Creating notification with channel id

    private void sendNotificationWithChannelId(RemoteMessage remoteMessage) {
        Intent intent=new Intent(this,HomeActivityNew.class);
        intent.setAction("My Call");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int notificationID = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this,notificationID,intent,PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = null;

        // From Android O every notification belongs to a channel, so this branch creates the
        // high-importance "Parent" channel before posting. Creating it again with the same ID is
        // allowed by the platform and keeps the user's settings for that channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O && notificationManager!=null){
            // The builder overloads read this field as their channel ID.
            channelID="com.norlalio.parent";
            NotificationChannel notificationChannel = new NotificationChannel(channelID,"Parent",NotificationManager.IMPORTANCE_HIGH);
            notificationBuilder = getNotificationBuilder(remoteMessage,pendingIntent,defaultSoundUri);
            notificationBuilder.setChannelId(channelID);
            Notification notification = notificationBuilder.build();
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(notificationID, notification);
        }else if(notificationManager!=null){
            // Below O the platform ignores the builder's channel ID. This overload uses the
            // bundled sound rather than the default notification URI.
            notificationBuilder=getNotificationBuilder(remoteMessage,pendingIntent);

            notificationManager.notify(notificationID,notificationBuilder.build());
        }
    }

    /**
     * In the channel variant, the sound is the system default notification URI that the caller
     * passes in.
     */
    private NotificationCompat.Builder getNotificationBuilder(RemoteMessage remoteMessage,PendingIntent pendingIntent, Uri defaultSoundUri) {
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this,channelID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getTitle(remoteMessage))
                .setContentText(getBody(remoteMessage))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        return notificationBuilder;
    }

    private NotificationCompat.Builder getNotificationBuilder(RemoteMessage remoteMessage,PendingIntent pendingIntent) {
        NotificationCompat.Builder notificationBuilder =new NotificationCompat.Builder(this,channelID);
                notificationBuilder.setContentTitle(getTitle(remoteMessage))
                .setContentText(getBody(remoteMessage))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification_sound))
                .setContentIntent(pendingIntent);
        return notificationBuilder;
    }


    /**
     * The notification block's title, or the "title" data key of a data-only message.
     */
    private String getTitle(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        return notification != null ? notification.getTitle() : remoteMessage.getData().get(AppConstants.KEY_Title);
    }

    /**
     * The notification block's body, or the "message" data key of a data-only message.
     */
    private String getBody(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        return notification != null ? notification.getBody() : remoteMessage.getData().get(AppConstants.KEY_Message);
    }

    private int getRandomNumber() {
        Random rand = new Random();
        // nextInt(999) yields 0 to 998, so the result runs from 1 to 999.
        return rand.nextInt(999) + 1;
    }

    private void printLog(String msg) {
        Log.e(TAG, msg);
    }

    private int getIndexForNotification(String tile) {
        // Tab 0 is returned when the stored JSON parses to null or holds no matching key.
        int tabIndex = 0;
        String tileIndexJson = MyApplication.getInstance().getFromSharedPreference("pref_tile_index_map");
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        // The preference holds a JSON object from tile name to tab index, for example
        // {"Assignment":2}. Gson reads it into a HashMap through the TypeToken's generic type.
        HashMap<String, Integer> tileIndexHashMap = new Gson().fromJson(tileIndexJson, type);
        if (tileIndexHashMap != null) {
            for (Map.Entry<String, Integer> entry : tileIndexHashMap.entrySet()) {
                // Keys match ignoring case, so tile "assignment" finds the "Assignment" entry
                // above and returns 2. The first match in the map's iteration order wins.
                if (entry.getKey().equalsIgnoreCase(tile)) {
                    tabIndex = entry.getValue();
                    break;
                }
            }
        }
        return tabIndex;
    }

    private void setupNotificationIds(String tile, int notificationId, String childId) {
        String notID = "" + notificationId;

        String preferenceName;
        // The key is the tile name, an underscore and the child ID, so tile "Attendance" with
        // child "17" gives "Attendance_17". A switch on a String matches case-sensitively.
        switch (tile) {
            case "Notification":
                preferenceName = "Notification_" + childId;
                break;
            case "Assignment":
                preferenceName = "Assignment_" + childId;
                break;
            case "Conversation":
                preferenceName = "Conversation_" + childId;
                break;
            case "Action":
                preferenceName = "Action_" + childId;
                break;
            case "Attendance":
                preferenceName = "Attendance_" + childId;
                break;
            case "Transport":
                preferenceName = "Transport_" + childId;
                break;
            default:
                preferenceName = null;
        }

        saveNotificationIdsToPreference(notID, preferenceName);
    }

    private void saveNotificationIdsToPreference(String notificationId, String preferenceName) {
        // Reads the stored set for this key, adds the ID and writes the whole set back. Because it
        // is a Set, a repeated ID leaves it unchanged.
        Set<String> notSet = MyApplication.getInstance().getListFromSharedPreference(preferenceName);
        if (notSet != null) {
            notSet.add(notificationId);
            MyApplication.getInstance().addListToSharedPreference(preferenceName, notSet);
        } else {
            // When nothing is stored yet, a one-element set starts the list for this key.
            Set<String> set = new HashSet<>();
            set.add(notificationId);
            MyApplication.getInstance().addListToSharedPreference(preferenceName, set);
        }
    }
}
