/*
 * Carries a student's reply to an action, with Gson mapping the fields to the JSON keys StudentID,
 * ActionID and Reply.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class ActionReplyDto {
    /**
     * The fields are package-private, so other classes in this package can read them without the
     * getters.
     */
    @SerializedName("StudentID")
    String studentId;

    @SerializedName("ActionID")
    String actionId;

    @SerializedName("Reply")
    String reply;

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

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
