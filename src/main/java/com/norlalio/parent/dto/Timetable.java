package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One slot of the class timetable, with its subject for each day.
 */
public class Timetable {
    @SerializedName("subjects")
    private ArrayList<Subject> subjects;

    public ArrayList<Subject> getSubjects() {
        return subjects;
    }
}
