/*
 * Holds one notification record as Gson reads it from JSON. Each annotated field is bound to the
 * key named in its @SerializedName, so a Java name may differ from its key, as eventlocation does
 * from EventLocation. Dates, times, flags and ids all arrive and stay as strings, and nothing here
 * parses, checks or converts them. Every getter and setter reads or writes a single field, and
 * toString prints each annotated field.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationDTO {

    /**
     * Renaming this field leaves the JSON key NotificationID unchanged because the annotation
     * fixes the key; getId and setId are the only access to it.
     */
    @SerializedName("NotificationID")
    private String id;
    @SerializedName("EventFromDate")
    private String eventFromDate;
    @SerializedName("EventToDate")
    private String eventToDate;
    @SerializedName("EventStartTime")
    private String eventStartTime;
    @SerializedName("EventEndTime")
    private String eventEndTime;
    @SerializedName("EventLocation")
    private String eventlocation;
    @SerializedName("NotificationText")
    private String notificationtext;
    @SerializedName("NotificationTitle")
    private String notificationTitle;
    @SerializedName("TopicName")
    private String topicName;
    @SerializedName("NotificationCategory")
    private String notifiCategory;
    @SerializedName("NotificationType")
    private String notificationType;
    /**
     * Gson fills this from a JSON array of numbers, so for example [10, 30] gives a list of two
     * Integers. If the key is absent the field stays null, so readers must check for null before
     * iterating.
     */
    @SerializedName("NotificationReminders")
    private ArrayList<Integer> reminderList;
    @SerializedName("FCMMessageID")
    private String fcmMessageId;
    @SerializedName("CreatedBy")
    private String createdBy;
    @SerializedName("CreatedOn")
    private String createdOn;

    /**
     * IsSeen, IsArchive and CalendarEventAdded are held as strings, not booleans, so callers
     * compare text values; no method here maps them to true or false.
     */
    @SerializedName("IsSeen")
    private String isSeen;
    @SerializedName("IsArchive")
    private String isArchive;
    @SerializedName("CalendarEventAdded")
    private String isEventAddedInCal;
    private String Attachments;
    private String IsNew;
    private String ReceivedDate;
    private String HouseName;

    public String getIsNew() {
        return IsNew;
    }

    public void setIsNew(String isNew) {
        IsNew = isNew;
    }

    public String getHouseName() {
        return HouseName;
    }

    public void setHouseName(String houseName) {
        HouseName = houseName;
    }

    public String getReceivedDate() {
        return ReceivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        ReceivedDate = receivedDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventFromDate() {
        return eventFromDate;
    }

    public void setEventFromDate(String eventFromDate) {
        this.eventFromDate = eventFromDate;
    }

    public String getEventToDate() {
        return eventToDate;
    }

    public void setEventToDate(String eventToDate) {
        this.eventToDate = eventToDate;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public String getEventlocation() {
        return eventlocation;
    }

    public void setEventlocation(String eventlocation) {
        this.eventlocation = eventlocation;
    }

    public String getNotificationtext() {
        return notificationtext;
    }

    public void setNotificationtext(String notificationtext) {
        this.notificationtext = notificationtext;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getNotifiCategory() {
        return notifiCategory;
    }

    public void setNotifiCategory(String notifiCategory) {
        this.notifiCategory = notifiCategory;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes reminders
     * changes this object's list too.
     */
    public ArrayList<Integer> getReminderList() {
        return reminderList;
    }

    /**
     * Stores the given reference as it is and accepts null; later changes made through the
     * caller's list show up here.
     */
    public void setReminderList(ArrayList<Integer> reminderList) {
        this.reminderList = reminderList;
    }

    public String getFcmMessageId() {
        return fcmMessageId;
    }

    public void setFcmMessageId(String fcmMessageId) {
        this.fcmMessageId = fcmMessageId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(String isSeen) {
        this.isSeen = isSeen;
    }

    public String getIsArchive() {
        return isArchive;
    }

    public void setIsArchive(String isArchive) {
        this.isArchive = isArchive;
    }

    public String getIsEventAddedInCal() {
        return isEventAddedInCal;
    }

    public void setIsEventAddedInCal(String isEventAddedInCal) {
        this.isEventAddedInCal = isEventAddedInCal;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getAttachments() {
        return Attachments;
    }

    public void setAttachments(String attachments) {
        Attachments = attachments;
    }

    /**
     * reminderList prints through ArrayList's own toString, for example [10, 30], or as null when
     * unset.
     */
    @Override
    public String toString() {
        return "NotificationDTO{" +
                "id='" + id + '\'' +
                ", eventFromDate='" + eventFromDate + '\'' +
                ", eventToDate='" + eventToDate + '\'' +
                ", eventStartTime='" + eventStartTime + '\'' +
                ", eventEndTime='" + eventEndTime + '\'' +
                ", eventlocation='" + eventlocation + '\'' +
                ", notificationtext='" + notificationtext + '\'' +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", topicName='" + topicName + '\'' +
                ", notifiCategory='" + notifiCategory + '\'' +
                ", notificationType='" + notificationType + '\'' +
                ", reminderList=" + reminderList +
                ", fcmMessageId='" + fcmMessageId + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", createdOn='" + createdOn + '\'' +
                ", isSeen='" + isSeen + '\'' +
                ", isArchive='" + isArchive + '\'' +
                ", isEventAddedInCal='" + isEventAddedInCal + '\'' +
                '}';
    }
}
