/*
 * Carries a request for a student's notification list. Gson names its JSON keys from the
 * @SerializedName values on the annotated fields and from the field names on the others. It holds
 * only strings that are set through its setters with no checks or defaults, so any field left
 * unset stays null.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class GetNotificationList {

    @SerializedName("StudentID")
    private String studentId;
    @SerializedName("userToken")
    private String userToken;
    private String ClassID;
    private String LastNotificationDate;

    public String getLastNotificationDate() {
        return LastNotificationDate;
    }

    public void setLastNotificationDate(String lastNotificationDate) {
        LastNotificationDate = lastNotificationDate;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    @Override
    public String toString() {
        return "GetNotificationList{" +
                 "studentId='" + studentId + '\'' +
                ", userToken='" + userToken + '\'' +
                '}';
    }
}
