/*
 * Maps a timetable reply into a status string and a list of timetable entries, with accessors and
 * a toString that prints both.
 */
package com.norlalio.parent.response_objects;

import com.norlalio.parent.dto.Timetable;

import java.util.ArrayList;

public class TimetableResponse {

    private String status;
    /**
     * Unannotated, so Gson expects the exact key "classTimeTable", with a capital T in "Table"; a
     * missing key leaves it null.
     */
    private ArrayList<Timetable> classTimeTable;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Timetable> getClassTimeTable() {
        return classTimeTable;
    }

    public void setClassTimeTable(ArrayList<Timetable> classTimeTable) {
        this.classTimeTable = classTimeTable;
    }

    @Override
    public String toString() {
        return "TimetableResponse{" +
                "status='" + status + '\'' +
                ", classTimeTable=" + classTimeTable +
                '}';
    }
}
