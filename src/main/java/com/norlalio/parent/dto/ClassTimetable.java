package com.norlalio.parent.dto;

import java.util.List;

/**
 * One row of the timetable grid as the app stores it: the slot number, then Monday to Saturday.
 */
public class ClassTimetable {
    private int slotNo;
    private String monSchedule;
    private String tueSchedule;
    private String wedSchedule;
    private String thuSchedule;
    private String friSchedule;
    private String satSchedule;
    private String[] data;
    // The slot's periods as the server sent them (with their times), under Timetable's key, kept for the day details.
    private List<Subject> subjects;

    public void setSlotNo(int slotNo) {
        this.slotNo = slotNo;
    }

    public String getMonSchedule() {
        return monSchedule;
    }

    public void setMonSchedule(String monSchedule) {
        this.monSchedule = monSchedule;
    }

    public String getTueSchedule() {
        return tueSchedule;
    }

    public void setTueSchedule(String tueSchedule) {
        this.tueSchedule = tueSchedule;
    }

    public String getWedSchedule() {
        return wedSchedule;
    }

    public void setWedSchedule(String wedSchedule) {
        this.wedSchedule = wedSchedule;
    }

    public String getThuSchedule() {
        return thuSchedule;
    }

    public void setThuSchedule(String thuSchedule) {
        this.thuSchedule = thuSchedule;
    }

    public String getFriSchedule() {
        return friSchedule;
    }

    public void setFriSchedule(String friSchedule) {
        this.friSchedule = friSchedule;
    }

    public String getSatSchedule() {
        return satSchedule;
    }

    public void setSatSchedule(String satSchedule) {
        this.satSchedule = satSchedule;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public String[] getData() {
        return data;
    }

    public void setData() {
        data = new String[]{String.valueOf(slotNo), monSchedule, tueSchedule, wedSchedule,
                thuSchedule, friSchedule, satSchedule};
    }
}
