/*
 * Carries one student's calendar-event state for one action, as three strings that Gson maps to
 * the JSON keys StudentID, ActionID and CalendarEventAdded.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class ActionCalStatusDto {
    @SerializedName("StudentID")
    private String studentId;

    @SerializedName("ActionID")
    private String actionId;

    @SerializedName("CalendarEventAdded")
    private String calEventAdded;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getCalEventAdded() {
        return calEventAdded;
    }

    public void setCalEventAdded(String calEventAdded) {
        this.calEventAdded = calEventAdded;
    }
}
