/*
 * Holds one assignment notification as Gson reads it: its id, title, body text, type, subject,
 * dates, notification data, reminder list, seen and calendar flags, and creator, class and branch
 * ids. Most fields have @SerializedName keys that differ from their Java names. IsNew, GroupID,
 * SyllabusType and ReceivedDate have no annotation, so under Gson's default naming they match JSON
 * keys spelled the same way. The class implements Serializable, so every value stored in it,
 * including the reminder list object, must be serializable too.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentDto implements Serializable {
    @SerializedName("AssignmentID")
    private String id;
    @SerializedName("AssignmentTitle")
    private String assignmentTitle;
    /**
     * The MessageContent key fills asignmetContain; the spelling of the Java name has no effect on
     * the JSON.
     */
    @SerializedName("MessageContent")
    private String asignmetContain;
    @SerializedName("AssignmentType")
    private String assignmentType;
    @SerializedName("Subject")
    private String subject;
    /**
     * Dates are kept as the raw strings from the payload; nothing here parses or orders them.
     */
    @SerializedName("LastDate")
    private String lastdate;
    @SerializedName("AssignmentGivenDate")
    private String assignmentGivenDate;
    @SerializedName("NotificationType")
    private String notificationType;
    @SerializedName("NotificationCategory")
    private String notificationCategory;
    @SerializedName("FCMMessageID")
    private String fcmMessageId;
    /**
     * Reminders arrive as a JSON array of integers. If the key is absent the list stays null
     * rather than empty, so callers must check before iterating.
     */
    @SerializedName("NotificationReminders")
    private List<Integer> riminderList;
    /**
     * The seen and calendar flags are strings, so their exact JSON text is kept and comparisons
     * must use that text.
     */
    @SerializedName("IsSeen")
    private String isSeen;
    @SerializedName("SeenDate")
    private String seenDate;
    @SerializedName("CalendarEventAdded")
    private String isCalenderEventAdded;
    @SerializedName("CreatedBy")
    private String createdBy;
    @SerializedName("ClassID")
    private String classId;
    @SerializedName("BranchID")
    private String branchId;
    /**
     * These fields have no annotation, so Gson matches them by field name and the capitalised
     * spelling must stay as the server sends it.
     */
    private String IsNew;
    private String GroupID;

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getSyllabusType() {
        return SyllabusType;
    }

    public void setSyllabusType(String syllabusType) {
        SyllabusType = syllabusType;
    }

    /**
     * Declared after its accessors, which Java allows; like the fields around it, it has no
     * annotation and maps by its own name.
     */
    private String SyllabusType;
    private  String ReceivedDate;
    /**
     * The JSON key is the singular Attachment while the field and accessors use Attachments; a
     * single String holds the whole value.
     */
    @SerializedName("Attachment")
    private String Attachments;

    public String getIsNew() {
        return IsNew;
    }

    public void setIsNew(String isNew) {
        IsNew = isNew;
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

    public String getAssignmentTitle() {
        return assignmentTitle;
    }

    public void setAssignmentTitle(String assignmentTitle) {
        this.assignmentTitle = assignmentTitle;
    }

    public String getAsignmetContain() {
        return asignmetContain;
    }

    public void setAsignmetContain(String asignmetContain) {
        this.asignmetContain = asignmetContain;
    }

    public String getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLastdate() {
        return lastdate;
    }

    public void setLastdate(String lastdate) {
        this.lastdate = lastdate;
    }

    public String getAssignmentGivenDate() {
        return assignmentGivenDate;
    }

    public void setAssignmentGivenDate(String assignmentGivenDate) {
        this.assignmentGivenDate = assignmentGivenDate;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationCategory() {
        return notificationCategory;
    }

    public void setNotificationCategory(String notificationCategory) {
        this.notificationCategory = notificationCategory;
    }

    public String getFcmMessageId() {
        return fcmMessageId;
    }

    public void setFcmMessageId(String fcmMessageId) {
        this.fcmMessageId = fcmMessageId;
    }

    public List<Integer> getRiminderList() {
        return riminderList;
    }

    public void setRiminderList(List<Integer> riminderList) {
        this.riminderList = riminderList;
    }

    public String getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(String isSeen) {
        this.isSeen = isSeen;
    }

    public String getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }

    public String getIsCalenderEventAdded() {
        return isCalenderEventAdded;
    }

    public void setIsCalenderEventAdded(String isCalenderEventAdded) {
        this.isCalenderEventAdded = isCalenderEventAdded;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getAttachments() {
        return Attachments;
    }

    public void setAttachments(String attachments) {
        Attachments = attachments;
    }

    /**
     * Lists the annotated fields from id through branchId only. IsNew, GroupID, SyllabusType,
     * ReceivedDate and Attachments are not printed, so log output built from this will not show
     * them.
     */
    @Override
    public String toString() {
        return "AssignmentDto{" +
                "id='" + id + '\'' +
                ", assignmentTitle='" + assignmentTitle + '\'' +
                ", asignmetContain='" + asignmetContain + '\'' +
                ", assignmentType='" + assignmentType + '\'' +
                ", subject='" + subject + '\'' +
                ", lastdate='" + lastdate + '\'' +
                ", assignmentGivenDate='" + assignmentGivenDate + '\'' +
                ", notificationType='" + notificationType + '\'' +
                ", notificationCategory='" + notificationCategory + '\'' +
                ", fcmMessageId='" + fcmMessageId + '\'' +
                ", riminderList=" + riminderList +
                ", isSeen='" + isSeen + '\'' +
                ", seenDate='" + seenDate + '\'' +
                ", isCalenderEventAdded='" + isCalenderEventAdded + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", classId='" + classId + '\'' +
                ", branchId='" + branchId + '\'' +
                '}';
    }
}
