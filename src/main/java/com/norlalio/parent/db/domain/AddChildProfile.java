/*
 * Persists, through Sugar ORM, one child-profile entry tied to a studentId and a numeric
 * profileId. It also keeps a user response and an update payload as strings, plus a status flag.
 * entryDate is stamped from DateUtils at creation unless replaced.
 */
package com.norlalio.parent.db.domain;

import com.norlalio.parent.util.DateUtils;
import com.orm.SugarRecord;

import java.util.Date;

public class AddChildProfile extends SugarRecord {

    private String studentId;
    /**
     * Primitive, so it reads 0 until set rather than null.
     */
    private long profileId;
    private String userResponse;
    /**
     * Primitive boolean, false by default; its getter follows the isX naming.
     */
    private boolean profileStatus;
    private String updateData;
    private Date entryDate = DateUtils.getSystemDate();

    public AddChildProfile() {
    }

    /**
     * The parameters put entryDate before updateData, the reverse of field order, and passing null
     * for entryDate clears the creation stamp.
     */
    public AddChildProfile(String studentId, long profileId, String userResponse, boolean profileStatus, Date entryDate, String updateData) {
        this.studentId = studentId;
        this.profileId = profileId;
        this.userResponse = userResponse;
        this.profileStatus = profileStatus;
        this.entryDate = entryDate;
        this.updateData = updateData;
    }


    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }


    public boolean isProfileStatus() {
        return profileStatus;
    }

    public void setProfileStatus(boolean profileStatus) {
        this.profileStatus = profileStatus;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public String getUpdateData() {
        return updateData;
    }

    public void setUpdateData(String updateData) {
        this.updateData = updateData;
    }
}
