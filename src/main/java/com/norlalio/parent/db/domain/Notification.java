/*
 * Persists one notification record for a student through Sugar ORM, with the notification payload
 * kept as a string in data. needSync, isRead, isReplied, calendarEventAdded and seenDate hold its
 * local status. entryDate is stamped from DateUtils when the object is created unless replaced,
 * and toString lists every field.
 */
package com.norlalio.parent.db.domain;

import com.norlalio.parent.util.DateUtils;
import com.orm.SugarRecord;

import java.util.Date;

public class Notification extends SugarRecord {
    private String notificationId;
    private String studentId;
    private String data;
    /**
     * Boxed flags stay null until set, for example after the no-arg constructor, so callers that
     * unbox them need a null check.
     */
    private Boolean needSync;
    private Boolean isRead;
    private Boolean isReplied;
    private Boolean calendarEventAdded;
    /**
     * A String rather than a Date, so its format is whatever callers store.
     */
    private String seenDate;
    /**
     * Stamped at creation; the full constructor overwrites it, even with null.
     */
    private Date entryDate = DateUtils.getSystemDate();

    /**
     * No-arg constructor that Sugar ORM uses when loading rows into objects.
     */
    public Notification() {
    }

    /**
     * Assigns all nine fields from the arguments in declaration order.
     */
    public Notification(String notificationId, String studentId, String data, Boolean needSync, Boolean isRead, Boolean isReplied, Boolean calendarEventAdded, String seenDate, Date entryDate) {
        this.notificationId = notificationId;
        this.studentId = studentId;
        this.data = data;
        this.needSync = needSync;
        this.isRead = isRead;
        this.isReplied = isReplied;
        this.calendarEventAdded = calendarEventAdded;
        this.seenDate = seenDate;
        this.entryDate = entryDate;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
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
     * Builds one line naming each field, with string fields in single quotes and nulls printed as
     * null. data is included in full, so a large payload makes long output.
     */
    @Override
    public String toString() {
        return "Notification{" +
                "notificationId='" + notificationId + '\'' +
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
