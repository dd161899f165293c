/*
 * Holds the student fields a login returns, under the StudentID, StudentName, BranchID, ClassID,
 * Photo and BranchName keys. The ids and branch name can only be read. The name and photo have
 * setters, so the app can change them on an existing copy.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The student a login answers with; kept in shared preferences and AddChildProfile as Gson.
 */
public class StudentProfileDto {
    @SerializedName("StudentID")
    private String studentId;
    @SerializedName("StudentName")
    private String studentName;
    @SerializedName("BranchID")
    private String branchID;
    @SerializedName("ClassID")
    private String classID;
    @SerializedName("Photo")
    private String photo;
    @SerializedName("BranchName")
    private String branchName;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getBranchID() {
        return branchID;
    }

    public String getClassID() {
        return classID;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * This changes only this object; a stored Gson copy keeps the old value until the object is
     * written again.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBranchName() {
        return branchName;
    }
}
