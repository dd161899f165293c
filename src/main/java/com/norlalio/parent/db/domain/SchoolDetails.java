/*
 * A Sugar ORM record that holds a student's school details as a single string, tied to studentId,
 * with an entryDate.
 */
package com.norlalio.parent.db.domain;

import com.norlalio.parent.util.DateUtils;
import com.orm.SugarRecord;

import java.util.Date;

public class SchoolDetails extends SugarRecord {
    private String studentId;
    private String data;
    private Date entryDate = DateUtils.getSystemDate();

    /**
     * Sugar ORM needs this no-argument constructor to load rows; the fields are then filled
     * through the setters.
     */
    public SchoolDetails() {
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

    /**
     * This replaces the value the field initialiser set when the object was built.
     */
    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }
}
