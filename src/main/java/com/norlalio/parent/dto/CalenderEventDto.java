/*
 * Groups one month's school events with the month name and year so they can be handled as one
 * unit.
 */
package com.norlalio.parent.dto;

import java.util.List;

public class CalenderEventDto {
    private List<SchoolEventList> listOfEvent;
    private String nameOfMonth;
    private int year;


    /**
     * Stores the given list reference itself, so later changes to that list are visible here.
     */
    public CalenderEventDto(List<SchoolEventList>listOfEvent, String nameOfMonth, int year) {
        this.listOfEvent = listOfEvent;
        this.nameOfMonth = nameOfMonth;
        this.year = year;
    }

    /**
     * Leaves the list and month name null and the year at 0 until the setters run.
     */
    public CalenderEventDto() {
    }


    /**
     * String concatenation uses the list's own toString, which prints each SchoolEventList through
     * its toString.
     */
    @Override
    public String toString() {
        return "CalenderEventDto{" +
                "listOfEvent=" + listOfEvent +
                ", nameOfMonth='" + nameOfMonth + '\'' +
                ", year=" + year +
                '}';
    }

    public List<SchoolEventList> getListOfEvent() {
        return listOfEvent;
    }

    public void setListOfEvent(List<SchoolEventList> listOfEvent) {
        this.listOfEvent = listOfEvent;
    }

    public String getNameOfMonth() {
        return nameOfMonth;
    }

    public void setNameOfMonth(String nameOfMonth) {
        this.nameOfMonth = nameOfMonth;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
