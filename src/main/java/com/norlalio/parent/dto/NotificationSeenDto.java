/*
 * Carries the three values that record a student having seen a notification, which Gson binds to
 * the JSON keys StudentID, NotificationID and SeenDate. All three are strings set only through
 * setters, so the date keeps whatever format the caller supplies. Nothing here parses or checks
 * it, and unset fields stay null.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class NotificationSeenDto {

    @SerializedName("StudentID")
    private String studentId;
    @SerializedName("NotificationID")
    private String notificationId;
    @SerializedName("SeenDate")
    private String seenDate;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    @Override
    public String toString() {
        return "NotificationSeenDto{" +
                "notificationId='" + notificationId + '\'' +
                ", seenDate='" + seenDate + '\'' +
                ", studentId='" + studentId + '\'' +
                '}';
    }
}
