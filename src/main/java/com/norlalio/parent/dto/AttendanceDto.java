/*
 * Gson model of the attendance response: a list of months, each with its month and year, an
 * attendance percentage and a list of days with their status. All of these values stay strings
 * exactly as sent.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttendanceDto {

    @SerializedName("attendanceList")
    private ArrayList<Attendance> attendanceList;

    public ArrayList<Attendance> getAttendanceList() {
        return attendanceList;
    }

    /**
     * One month of attendance; AttendancePercent is a string and must be parsed before any
     * arithmetic.
     */
    public static class Attendance {
        @SerializedName("MonthYear")
        private MonthYear monthYear;
        @SerializedName("AttendancePercent")
        private String attendancePercent;
        @SerializedName("DayList")
        private ArrayList<Days> dayList;

        public MonthYear getMonthYear() {
            return monthYear;
        }

        public String getAttendancePercent() {
            return attendancePercent;
        }

        public ArrayList<Days> getDayList() {
            return dayList;
        }
    }

    /**
     * Month and Year are strings, so compare them as text or parse them first.
     */
    public static class MonthYear {
        @SerializedName("Month")
        private String month;
        @SerializedName("Year")
        private String year;

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }
    }

    /**
     * One DayList entry: a day and its attendance status, both strings.
     */
    public static class Days {
        @SerializedName("Day")
        private String day;
        @SerializedName("AttendanceStatus")
        private String attendanceStatus;

        public String getDay() {
            return day;
        }

        public String getAttendanceStatus() {
            return attendanceStatus;
        }
    }
}
