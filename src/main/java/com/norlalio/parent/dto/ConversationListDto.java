/*
 * Holds one conversation entry: the message text and template, the two parties as ConversSenderDto
 * objects, and the receiver's read, reply and reply-read state with dates. Twelve fields take
 * their JSON keys from @SerializedName. IsNew, ReceivedDate, SeenReceiverDate and SeenReplyDate
 * have no annotation and bind by their own capitalised names under Gson's default naming.
 * Everything except the two party objects is a String, so flags and dates keep their raw payload
 * text.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class ConversationListDto {
    @SerializedName("ConversationID")
    private String id;
    @SerializedName("BranchID")
    private String branchId;
    @SerializedName("TemplateName")
    private String templetName;
    @SerializedName("ConversationText")
    private String conversationText;
    /**
     * Read and reply state are strings rather than booleans, so checks must compare against the
     * exact text the server sends.
     */
    @SerializedName("ReadByReceiver")
    private String readByReceiver;
    /**
     * The RepliedByReceiver key maps to replyByReceiver, and the accessors use the field name.
     */
    @SerializedName("RepliedByReceiver")
    private String replyByReceiver;
    @SerializedName("ReceiverReply")
    private String receiverReply;
    @SerializedName("ReplyDate")
    private String replyDate;
    @SerializedName("ReadReply")
    private String readReply;
    @SerializedName("CreatedOn")
    private String createdOn;
    /**
     * From and To map to the two party objects. A missing key leaves the field null, so callers
     * must check before reading their members.
     */
    @SerializedName("From")
    private ConversSenderDto from;
    @SerializedName("To")
    private ConversSenderDto to;

    /**
     * These four fields have no annotations, so a JSON key must match the capitalised name exactly
     * or the value stays null.
     */
    private String IsNew;
    private String ReceivedDate;
    private String SeenReceiverDate;
    private String SeenReplyDate;

    public String getSeenReceiverDate() {
        return SeenReceiverDate;
    }

    public void setSeenReceiverDate(String seenReceiverDate) {
        SeenReceiverDate = seenReceiverDate;
    }

    public String getSeenReplyDate() {
        return SeenReplyDate;
    }

    public void setSeenReplyDate(String seenReplyDate) {
        SeenReplyDate = seenReplyDate;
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

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getTempletName() {
        return templetName;
    }

    public void setTempletName(String templetName) {
        this.templetName = templetName;
    }

    public String getConversationText() {
        return conversationText;
    }

    public void setConversationText(String conversationText) {
        this.conversationText = conversationText;
    }

    public String getReadByReceiver() {
        return readByReceiver;
    }

    public void setReadByReceiver(String readByReceiver) {
        this.readByReceiver = readByReceiver;
    }

    public String getReplyByReceiver() {
        return replyByReceiver;
    }

    public void setReplyByReceiver(String replyByReceiver) {
        this.replyByReceiver = replyByReceiver;
    }

    public String getReceiverReply() {
        return receiverReply;
    }

    public void setReceiverReply(String receiverReply) {
        this.receiverReply = receiverReply;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getReadReply() {
        return readReply;
    }

    public void setReadReply(String readReply) {
        this.readReply = readReply;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public ConversSenderDto getFrom() {
        return from;
    }

    public void setFrom(ConversSenderDto from) {
        this.from = from;
    }

    public ConversSenderDto getTo() {
        return to;
    }

    public void setTo(ConversSenderDto to) {
        this.to = to;
    }

    public String getIsNew() {
        return IsNew;
    }

    public void setIsNew(String isNew) {
        IsNew = isNew;
    }

    /**
     * Prints the twelve annotated fields, with from and to shown through their own toString or as
     * null. IsNew, ReceivedDate, SeenReceiverDate and SeenReplyDate are not printed.
     */
    @Override
    public String toString() {
        return "ConversationListDto{" +
                "id='" + id + '\'' +
                ", branchId='" + branchId + '\'' +
                ", templetName='" + templetName + '\'' +
                ", conversationText='" + conversationText + '\'' +
                ", readByReceiver='" + readByReceiver + '\'' +
                ", replyByReceiver='" + replyByReceiver + '\'' +
                ", receiverReply='" + receiverReply + '\'' +
                ", replyDate='" + replyDate + '\'' +
                ", readReply='" + readReply + '\'' +
                ", createdOn='" + createdOn + '\'' +
                ", from=" + from +
                ", to=" + to +
                '}';
    }
}
