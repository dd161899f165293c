/*
 * Holds a status string and a DataUpdate that names a student and a DataKeys record. DataKeys has
 * four strings, one each for student info, school calendar, branch details and timetable.
 * DataUpdate and DataKeys are inner, non-static classes, so Java code can only create one with an
 * enclosing DataUpdateModel instance, for example model.new DataKeys().
 */
package com.norlalio.parent.dto;

public class DataUpdateModel {

    String status;
    DataUpdate dataUpdate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataUpdate getDataUpdate() {
        return dataUpdate;
    }

    public void setDataUpdate(DataUpdate dataUpdate) {
        this.dataUpdate = dataUpdate;
    }

    public class DataUpdate {

        String StudentID;

        public String getStudentID() {
            return StudentID;
        }

        public void setStudentID(String studentID) {
            StudentID = studentID;
        }

        public DataKeys getDataKeys() {
            return DataKeys;
        }

        public void setDataKeys(DataKeys dataKeys) {
            DataKeys = dataKeys;
        }

        /**
         * The field has the same name as its type. In the getter's return statement the name
         * resolves to this field, while in declarations it still names the DataKeys class.
         */
        DataKeys DataKeys;

        /**
         * DataKeys does not override toString, so its part of the output is the default class name
         * and hash, or null when unset.
         */
        @Override
        public String toString() {
            return "DataUpdate{" +
                    "StudentID='" + StudentID + '\'' +
                    ", DataKeys=" + DataKeys +
                    '}';
        }
    }

    /**
     * The four values are plain strings with no annotations; nothing here interprets or checks
     * them.
     */
    public class DataKeys {
        String StudentInfo;
        String SchoolCalender;
        String BranchDetails;
        String TimeTable;

        public String getStudentInfo() {
            return StudentInfo;
        }

        public void setStudentInfo(String studentInfo) {
            StudentInfo = studentInfo;
        }

        public String getSchoolCalender() {
            return SchoolCalender;
        }

        public void setSchoolCalender(String schoolCalender) {
            SchoolCalender = schoolCalender;
        }

        public String getBranchDetails() {
            return BranchDetails;
        }

        public void setBranchDetails(String branchDetails) {
            BranchDetails = branchDetails;
        }

        public String getTimeTable() {
            return TimeTable;
        }

        public void setTimeTable(String timeTable) {
            TimeTable = timeTable;
        }
    }
}
