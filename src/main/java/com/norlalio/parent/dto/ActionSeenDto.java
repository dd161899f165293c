/*
 * Records when a student saw an action, as strings that Gson maps to StudentID, ActionID and
 * SeenDate.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class ActionSeenDto {
    @SerializedName("StudentID")
    private String studentId;

    @SerializedName("ActionID")
    private String actionId;

    /**
     * The date stays a raw string; no format is parsed or checked here.
     */
    @SerializedName("SeenDate")
    private String seenDate;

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

    public String getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }
}
