/*
 * Carries whether a calendar event was added for one student's assignment, with Gson mapping the
 * fields to AssignmentID, StudentID and CalendarEventAdded.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class AssignmentCalStatusDto {
    /**
     * The Java field names differ from the JSON keys; only the annotations decide what Gson reads
     * and writes, so renaming a field here does not change the payload.
     */
    @SerializedName("AssignmentID")
    private String assingId;
    @SerializedName("StudentID")
    private String studentId;
    @SerializedName("CalendarEventAdded")
    private String calendarEventadded;

    public String getAssingId() {
        return assingId;
    }

    public void setAssingId(String assingId) {
        this.assingId = assingId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getCalendarEventadded() {
        return calendarEventadded;
    }

    public void setCalendarEventadded(String calendarEventadded) {
        this.calendarEventadded = calendarEventadded;
    }
}
