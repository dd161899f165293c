/*
 * Holds a teachers reply as a status string and a list of teacher records that Gson fills from
 * JSON, plus accessors and a toString over both.
 */
package com.norlalio.parent.response_objects;

import com.norlalio.parent.dto.Teacher;

import java.util.ArrayList;

public class TeachersResponse {

    private String status;

    /**
     * Unannotated, so the JSON key must be exactly "teachersList"; when it is absent the getter
     * returns null.
     */
    private ArrayList<Teacher> teachersList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Teacher> getTeachersList() {
        return teachersList;
    }

    public void setTeachersList(ArrayList<Teacher> teachersList) {
        this.teachersList = teachersList;
    }

    @Override
    public String toString() {
        return "TeachersResponse{" +
                "status='" + status + '\'' +
                ", teachersList=" + teachersList +
                '}';
    }
}
