/*
 * Plays a sound on a broadcast without posting any notification, using the app's raw
 * notification_sound rather than the system default.
 */
package com.norlalio.parent.fcm;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.norlalio.parent.R;

/**
 * Plays the bundled notification sound on any broadcast it receives.
 */
public class NotificationReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        playNotificationSound(context);
    }

    private void playNotificationSound(Context applicationContext) {
        try {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Uri uri = Uri.parse("android.resource://" + applicationContext.getPackageName() + "/" + R.raw.notification_sound);
            Ringtone r = RingtoneManager.getRingtone(applicationContext, uri);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
