/*
 * Gson model whose only content is the schoolCalendar list; a response without that key leaves the
 * list null.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolCalendarDto {

    @SerializedName("schoolCalendar")
    private ArrayList<SchoolCalendar> schoolCalendar;

    public ArrayList<SchoolCalendar> getSchoolCalendar() {
        return schoolCalendar;
    }
}
