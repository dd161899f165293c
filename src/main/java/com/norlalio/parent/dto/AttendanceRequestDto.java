/*
 * Request body for attendance. Gson writes the two fields under StudentID and Year; by default it
 * leaves out any field still null.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class AttendanceRequestDto {
    @SerializedName("StudentID")
    private String studentId;

    @SerializedName("Year")
    private String year;

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
