/*
 * Holds one locally stored action record for a student, persisted through Sugar ORM, which maps
 * the class to a table and its fields to columns. The payload is kept as a string in data, while
 * needSync, isRead, isReplied, calendarEventAdded and seenDate track its local status. entryDate
 * starts at the time DateUtils gives when the object is created, unless a caller replaces it.
 */
package com.norlalio.parent.db.domain;

import com.norlalio.parent.util.DateUtils;
import com.orm.SugarRecord;

import java.util.Date;

/*
 * Domain class for table action
 *
 */
public class Action extends SugarRecord {
    private String actionId;
    private String studentId;
    private String data;
    /**
     * Boxed Booleans may be null, for example after the no-arg constructor, so callers that unbox
     * them must handle that.
     */
    private Boolean needSync;
    private Boolean isRead;
    private Boolean isReplied;
    private Boolean calendarEventAdded;
    private String seenDate;
    /**
     * Set when the object is created; the full constructor overwrites it, even with null.
     */
    private Date entryDate = DateUtils.getSystemDate();

    /**
     * No-arg constructor that Sugar ORM uses to build instances when loading rows.
     */
    public Action() {
    }

    /**
     * Sets every field from its argument; entryDate comes last among the parameters.
     */
    public Action(String actionId, String studentId, String data, Boolean needSync, Boolean isRead, Boolean isReplied, Boolean calendarEventAdded, String seenDate, Date entryDate) {
        this.actionId = actionId;
        this.studentId = studentId;
        this.data = data;
        this.needSync = needSync;
        this.isRead = isRead;
        this.isReplied = isReplied;
        this.entryDate = entryDate;
        this.calendarEventAdded = calendarEventAdded;
        this.seenDate = seenDate;
    }


    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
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

    public String getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }

    public Boolean getCalendarEventAdded() {
        return calendarEventAdded;
    }

    public void setCalendarEventAdded(Boolean calendarEventAdded) {
        this.calendarEventAdded = calendarEventAdded;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }
}
