/*
 * Request body that reports whether a calendar event was added for a notification. Gson writes the
 * student id, notification id and flag under StudentID, NotificationID and CalendarEventAdded.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class NotificationCalDto {
    @SerializedName("StudentID")
    private String studentId;

    @SerializedName("NotificationID")
    private String notificationId;

    @SerializedName("CalendarEventAdded")
    private String calEventAdded;

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * The flag is sent as a string, not a boolean, so callers choose its text form.
     */
    public void setCalEventAdded(String calEventAdded) {
        this.calEventAdded = calEventAdded;
    }
}
