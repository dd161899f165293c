/*
 * A Sugar ORM record that holds a student's timetable data as a single string, with the student's
 * id and an entryDate.
 */
package com.norlalio.parent.db.domain;

import com.norlalio.parent.util.DateUtils;
import com.orm.SugarRecord;

import java.util.Date;

public class TimetableDB extends SugarRecord {
    private String studentId;
    private String data;
    private Date entryDate = DateUtils.getSystemDate();

    /**
     * Sugar ORM needs this no-argument constructor to load rows.
     */
    public TimetableDB() {
    }

    /**
     * The entryDate given here replaces the value set by the field initialiser.
     */
    public TimetableDB(String studentId, String data, Date entryDate) {
        this.studentId = studentId;
        this.data = data;
        this.entryDate = entryDate;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
