/*
 * Wraps a notifications reply: Gson maps the JSON status and notification list into these two
 * fields, which callers read through the getters; toString prints both.
 */
package com.norlalio.parent.response_objects;

import com.google.gson.annotations.SerializedName;
import com.norlalio.parent.dto.NotificationDTO;

import java.util.ArrayList;

public class NotificationResponce {

    private String status;

    /**
     * The JSON key is the plural "notificationsList" while the field is singular; the annotation
     * bridges them, and a missing key leaves the list null rather than empty.
     */
    @SerializedName("notificationsList")
    private ArrayList<NotificationDTO> notificationList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<NotificationDTO> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(ArrayList<NotificationDTO> notificationList) {
        this.notificationList = notificationList;
    }

    @Override
    public String toString() {
        return "NotificationResponce{" +
                "status='" + status + '\'' +
                ", notificationList=" + notificationList +
                '}';
    }
}
