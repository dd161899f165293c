package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One period of the class timetable: the day, the subject and its time.
 */
public class Subject {
    @SerializedName("DayOfWeek")
    private String dayOfWeek;
    @SerializedName("Subject")
    private String subject;
    @SerializedName("PeriodFromTime")
    private String periodFromTime;
    @SerializedName("PeriodToTime")
    private String periodToTime;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * The subject's name, as merged into a conversation template.
     */
    public String getSubjectName() {
        return subject;
    }

    public String getPeriodFromTime() {
        return periodFromTime;
    }

    public String getPeriodToTime() {
        return periodToTime;
    }
}
