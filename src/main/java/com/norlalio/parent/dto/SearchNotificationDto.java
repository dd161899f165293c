/*
 * Carries the filters for a notification search: student, category, search text and class. Each is
 * a string that Gson writes under the keys StudentID, NotificationCategory and SearchText, and
 * under ClassID by default naming since that field has no annotation. Setters store values as
 * given, so a null or empty search text passes through unchanged.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class SearchNotificationDto {

    @SerializedName("StudentID")
    private String studentId;
    @SerializedName("NotificationCategory")
    private String notificationCategory;
    /**
     * The Java name searchString differs from its key SearchText. Renaming this field keeps its
     * key, while renaming ClassID would change its key.
     */
    @SerializedName("SearchText")
    private String searchString;
    private String ClassID;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getNotificationCategory() {
        return notificationCategory;
    }

    public void setNotificationCategory(String notificationCategory) {
        this.notificationCategory = notificationCategory;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    @Override
    public String toString() {
        return "SearchNotificationDto{" +
                "studentId='" + studentId + '\'' +
                ", notificationCategory='" + notificationCategory + '\'' +
                ", searchString='" + searchString + '\'' +
                '}';
    }
}
