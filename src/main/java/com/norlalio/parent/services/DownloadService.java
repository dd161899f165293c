package com.norlalio.parent.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.aws.AwsHandler;
import com.norlalio.parent.db.domain.Notification;
import com.norlalio.parent.dto.NotificationDTO;

import java.util.List;

/**
 * Fetches the attachment named by the extras AttachmentType ("Notification") and AttachmentID (its
 * id): the attachment key is read from the stored notification and downloaded through AwsHandler
 * into the downloads folder that Base64Utils.getFile looks in, then opened.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "Notification".equals(intent.getStringExtra("AttachmentType"))) {
            List<Notification> notifications = Notification.find(Notification.class, "notification_id = ? and student_id = ?",
                    intent.getStringExtra("AttachmentID"), MyApplication.getInstance().getActiveProfile().getStudentId());
            if (notifications != null && !notifications.isEmpty()) {
                NotificationDTO notificationDTO = new Gson().fromJson(notifications.get(0).getData(), NotificationDTO.class);
                new AwsHandler(this).downloadAndOpenAttachmentFile(notificationDTO.getAttachments(), "parent/downloads");
            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
