/*
 * Persists one conversation record for a student through Sugar ORM, with the conversation payload
 * held as a string in data. needSync, isRead, isReplied, calendarEventAdded and seenDate hold its
 * local status. entryDate is stamped from DateUtils when the object is created unless replaced,
 * and toString prints every field for logging.
 */
package com.norlalio.parent.db.domain;

import com.norlalio.parent.util.DateUtils;
import com.orm.SugarRecord;

import java.util.Date;

/**
 * Domain class for table conversation
 */
public class Conversation extends SugarRecord {
    private String conversationId;
    private String studentId;
    private String data;
    /**
     * Boxed flags are null until set, for example after the no-arg constructor, so unboxing them
     * needs a null check.
     */
    private Boolean needSync;
    private Boolean isRead;
    private Boolean isReplied;
    private Boolean calendarEventAdded;
    /**
     * Stored as a String, not a Date, so its format is whatever callers put in.
     */
    private String seenDate;
    /**
     * Set at object creation; the full constructor overwrites it, even with null.
     */
    private Date entryDate = DateUtils.getSystemDate();

    /**
     * No-arg constructor that Sugar ORM needs to rebuild rows when loading.
     */
    public Conversation() {
    }

    /**
     * Assigns all nine fields from the arguments in declaration order.
     */
    public Conversation(String conversationId, String studentId, String data, Boolean needSync, Boolean isRead, Boolean isReplied, Boolean calendarEventAdded, String seenDate, Date entryDate) {
        this.conversationId = conversationId;
        this.studentId = studentId;
        this.data = data;
        this.needSync = needSync;
        this.isRead = isRead;
        this.isReplied = isReplied;
        this.calendarEventAdded = calendarEventAdded;
        this.seenDate = seenDate;
        this.entryDate = entryDate;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    /**
     * Accessor names drop the is prefix of isRead and isReplied.
     */
    public Boolean getRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public Boolean getReplied() {
        return isReplied;
    }

    public void setReplied(Boolean replied) {
        isReplied = replied;
    }

    public Boolean getCalendarEventAdded() {
        return calendarEventAdded;
    }

    public void setCalendarEventAdded(Boolean calendarEventAdded) {
        this.calendarEventAdded = calendarEventAdded;
    }

    public String getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    /**
     * Builds one line listing each field, with string fields in single quotes and null fields
     * printed as null. data is printed in full, so a large payload gives long output.
     */
    @Override
    public String toString() {
        return "Conversation{" +
                "conversationId='" + conversationId + '\'' +
                ", studentId='" + studentId + '\'' +
                ", data='" + data + '\'' +
                ", needSync=" + needSync +
                ", isRead=" + isRead +
                ", isReplied=" + isReplied +
                ", calendarEventAdded=" + calendarEventAdded +
                ", seenDate='" + seenDate + '\'' +
                ", entryDate=" + entryDate +
                '}';
    }
}
