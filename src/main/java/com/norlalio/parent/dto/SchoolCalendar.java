/*
 * Holds one school calendar day for a branch: its date, year, month, day of week, working-day flag
 * and event name. Every field is a String, including Year, Month and IsWorkingDay. No method here
 * parses, validates or cross-checks them, so callers must convert the values and keep them
 * consistent with EventDate. Each field starts null and changes only through its setter.
 */
package com.norlalio.parent.dto;

public class SchoolCalendar {

    private String SchoolCalenderID;

    private String BranchID;

    private String EventDate;

    private String Year;

    private String Month;

    private String DayOfWeek;

    private String IsWorkingDay;

    private String EventName;

    public String getSchoolCalenderID() {
        return SchoolCalenderID;
    }

    public void setSchoolCalenderID(String schoolCalenderID) {
        SchoolCalenderID = schoolCalenderID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getEventDate() {
        return EventDate;
    }

    public void setEventDate(String eventDate) {
        EventDate = eventDate;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getDayOfWeek() {
        return DayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        DayOfWeek = dayOfWeek;
    }

    public String getIsWorkingDay() {
        return IsWorkingDay;
    }

    public void setIsWorkingDay(String isWorkingDay) {
        IsWorkingDay = isWorkingDay;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }
}
