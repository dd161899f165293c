/*
 * Gson model of the action list response: a status string plus a list of ActionList items. Each
 * item holds a title, detail, due date and time, answer options and the reply state. Most fields
 * map to capitalised JSON keys through @SerializedName. The setters let the app change reply,
 * seen, replied, calendar and received-date values on an item that has already been parsed.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ActionDto {

    private String status;

    private ArrayList<ActionList> actionList;

    public String getStatus() {
        return status;
    }

    public ArrayList<ActionList> getActionList() {
        return actionList;
    }

    /**
     * IsSeen, IsReplied and CalendarEventAdded are kept as strings, as sent, not as booleans, so
     * they must be compared as text.
     */
    public static class ActionList {
        @SerializedName("ActionID")
        private String actionId;
        @SerializedName("Title")
        private String title;
        @SerializedName("Detail")
        private String detail;
        @SerializedName("DueDate")
        private String dueDate;
        @SerializedName("DueTime")
        private String dueTime;
        /**
         * Options arrives as a JSON array of strings; if the key is absent, Gson leaves the list
         * null.
         */
        @SerializedName("Options")
        private ArrayList<String> options;
        @SerializedName("OptionsType")
        private String optionsType;
        @SerializedName("Reply")
        private String reply;
        @SerializedName("IsSeen")
        private String isSeen;
        @SerializedName("IsReplied")
        private String isReplied;
        @SerializedName("CalendarEventAdded")
        private String calendarEventAdded;
        @SerializedName("CreatedOn")
        private String createdOn;
        private String IsNew;
        private String ReceivedDate;

        public String getActionId() {
            return actionId;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getDueTime() {
            return dueTime;
        }

        public ArrayList<String> getOptions() {
            return options;
        }

        public String getOptionsType() {
            return optionsType;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getIsSeen() {
            return isSeen;
        }

        public void setIsSeen(String isSeen) {
            this.isSeen = isSeen;
        }

        public String getIsReplied() {
            return isReplied;
        }

        public void setIsReplied(String isReplied) {
            this.isReplied = isReplied;
        }

        public String getCalendarEventAdded() {
            return calendarEventAdded;
        }

        public void setCalendarEventAdded(String calendarEventAdded) {
            this.calendarEventAdded = calendarEventAdded;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getIsNew() {
            return IsNew;
        }

        public void setReceivedDate(String receivedDate) {
            ReceivedDate = receivedDate;
        }
    }
}
