/*
 * Persists one assignment record for a student through Sugar ORM, keeping its payload as a string
 * in data. Its local status lives in needSync, isRead, calendarEventAdded and seenDate. It has no
 * reply flag, unlike Action, Conversation and Notification. entryDate takes the DateUtils time at
 * construction unless a caller sets it.
 */
package com.norlalio.parent.db.domain;

import com.norlalio.parent.util.DateUtils;
import com.orm.SugarRecord;

import java.util.Date;

/*
 * Domain class for table assignment
 *
 */
public class Assignment extends SugarRecord {
    private String assignmentId;
    private String studentId;
    private String data;
    /**
     * Boxed flags stay null until set, so callers that unbox them must allow for that.
     */
    private Boolean needSync;
    private Boolean isRead;
    private Boolean calendarEventAdded;
    /**
     * Kept as a String rather than a Date, so its format is whatever callers store.
     */
    private String seenDate;
    private Date entryDate = DateUtils.getSystemDate();

    /**
     * Sugar ORM uses this no-arg constructor when it rebuilds rows.
     */
    public Assignment() {
    }

    /**
     * Assigns all eight fields, including entryDate, which replaces the default stamp even when
     * null.
     */
    public Assignment(String assignmentId, String studentId, String data, Boolean needSync, Boolean isRead, Boolean calendarEventAdded, String seenDate, Date entryDate) {
        this.assignmentId = assignmentId;
        this.studentId = studentId;
        this.data = data;
        this.needSync = needSync;
        this.isRead = isRead;
        this.calendarEventAdded = calendarEventAdded;
        this.seenDate = seenDate;
        this.entryDate = entryDate;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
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
     * Getter and setter names drop the is prefix of isRead.
     */
    public Boolean getRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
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
}
