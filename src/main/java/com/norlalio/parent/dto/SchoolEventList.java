/*
 * Holds an event's date and title together with a notification id and a reminder list; Gson binds
 * the last two to the keys NotificationID and NotificationReminders.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolEventList {

    @SerializedName("NotificationID")
    private String id;
    @SerializedName("NotificationReminders")
    private ArrayList<Integer> reminderList;
    private String dateOfEvent;
    private String titleForEvent;

    /**
     * Sets only the date and title, so id and reminderList stay null; code that reads reminders
     * from an object built this way must expect null.
     */
    public SchoolEventList(String dateOfEvent,String titleForEvent) {
        this.dateOfEvent = dateOfEvent;
        this.titleForEvent = titleForEvent;
    }

    /**
     * Leaves every field null; Gson uses a no-argument constructor like this one when it builds
     * instances from JSON.
     */
    public SchoolEventList() {

    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen here too.
     */
    public ArrayList<Integer> getReminderList() {
        return reminderList;
    }

    public void setReminderList(ArrayList<Integer> reminderList) {
        this.reminderList = reminderList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateOfEvent() {
        return dateOfEvent;
    }

    public void setDateOfEvent(String dateOfEvent) {
        this.dateOfEvent = dateOfEvent;
    }

    public String getTitleForEvent() {
        return titleForEvent;
    }

    public void setTitleForEvent(String titleForEvent) {
        this.titleForEvent = titleForEvent;
    }

    @Override
    public String toString() {
        return "SchoolEventList{" +
                "id='" + id + '\'' +
                "dateOfEvent='" + dateOfEvent + '\'' +
                ", reminderList=" + reminderList +
                ", titleForEvent='" + titleForEvent + '\'' +
                '}';
    }
}
