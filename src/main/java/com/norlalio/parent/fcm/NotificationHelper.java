package com.norlalio.parent.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

import com.norlalio.parent.R;

/**
 * Wraps a context to post notifications on channel ONE. The constructor uses NotificationChannel,
 * so it needs API 26 or later.
 */
class NotificationHelper extends ContextWrapper {

    public static final String CHANNEL_ONE_ID = "com.norlalio.parent.fcm.ONE";
    public static final String CHANNEL_ONE_NAME = "Channel One";
    private NotificationManager notifManager;

    public NotificationHelper(Context base) {
        super(base);
        createChannels();
    }

    public void createChannels() {
        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.RED);
        // Sets whether notifications posted to this channel can show a badge
        androidChannel.setShowBadge(true);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Safe to repeat on each construction; an existing channel keeps the user's settings.
        getManager().createNotificationChannel(androidChannel);
    }

    /**
     * Returns an unbuilt builder so the caller can add options before notify.
     */
    public Notification.Builder getNotification(String title, String body) {
        return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
    }

    public void notify(int  id, Notification.Builder notification) {
        getManager().notify(id, notification.build());
    }

    /**
     * Lazily caches the system service so it is fetched once for each helper.
     */
    private NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }
}
