/*
 * Records that a student saw an assignment on a given date, with Gson mapping the fields to
 * AssignmentID, SeenDate and StudentID.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class AssignmentSeenDto {
    @SerializedName("AssignmentID")
    private String assignid;

    @SerializedName("SeenDate")
    private String seenDate;

    @SerializedName("StudentID")
    private String studentId;


    public String getAssignid() {
        return assignid;
    }

    public void setAssignid(String assignid) {
        this.assignid = assignid;
    }

    public String getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * Prints all three fields under their Java names, not the JSON keys, so the output reads
     * assignid rather than AssignmentID and keeps the date string as it arrived.
     */
    @Override
    public String toString() {
        return "AssignmentSeenDto{" +
                "assignid='" + assignid + '\'' +
                ", seenDate='" + seenDate + '\'' +
                ", studentId='" + studentId + '\'' +
                '}';
    }
}
