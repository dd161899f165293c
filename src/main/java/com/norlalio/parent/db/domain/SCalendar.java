/*
 * A Sugar ORM record that holds calendar data as a single string, tied to a branchId rather than a
 * student, with an entryDate.
 */
package com.norlalio.parent.db.domain;

import com.norlalio.parent.util.DateUtils;
import com.orm.SugarRecord;

import java.util.Date;

public class SCalendar extends SugarRecord {
    private String branchId;
    private String data;
    private Date entryDate = DateUtils.getSystemDate();

    /**
     * Sugar ORM needs this no-argument constructor to load rows.
     */
    public SCalendar() {
    }

    /**
     * The entryDate given here replaces the value set by the field initialiser.
     */
    public SCalendar(String branchId, String data, Date entryDate) {
        this.branchId = branchId;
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
