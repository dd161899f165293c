/*
 * Request body for a reply to a conversation. The three setters fill the fields that Gson writes
 * under ConversationID, StudentID and Reply, and any field left unset stays null.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class ConversationReplyDto {
    @SerializedName("ConversationID")
    private String conversationId;

    @SerializedName("StudentID")
    private String studentId;

    @SerializedName("Reply")
    private String reply;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * This setter fills the Reply field, and callers use this exact spelling.
     */
    public void setReplY(String reply) {
        this.reply = reply;
    }
}
