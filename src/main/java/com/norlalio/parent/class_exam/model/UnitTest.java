/*
 * Describes one unit test as received from JSON: identity, class, marks, duration, date range and
 * two integer flags. UnitTestAdapter shows a list of these as cards and passes the tapped one on.
 * StudentSubjectMarksAdapter reads ShowResult from one instance to decide whether obtained marks
 * are visible. The JSON "_id" key fills UnitTestID, while every other field is matched by its
 * exact capitalised name.
 */
package com.norlalio.parent.class_exam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnitTest implements Serializable {

    /**
     * The server id arrives as "_id" and is stored as UnitTestID. A JSON key literally named
     * "UnitTestID" would not fill this field.
     */
    @SerializedName("_id")
    private String UnitTestID;
    private String BranchID;
    private String ClassID;
    private String Standard;
    private String Section;
    /**
     * Shown as the card title by UnitTestAdapter. The Standard and Section fields are joined there
     * as "standard-section".
     */
    private String ClassTestName;

    private String TeacherID;
    private String CreatedOn;
    private String TestName;
    private int TotalTestMark;
    private String TestDuration;
    /**
     * Parsed by UnitTestAdapter with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' to get the month,
     * weekday and day number shown on each card.
     */
    private String TestConductionStartDate;
    private String TestConductionEndDate;
    private String Grade;
    /**
     * 0 makes StudentSubjectMarksAdapter show only each subject's total mark. Any other value
     * reveals obtained marks or "Absent". A missing key leaves it at 0.
     */
    private int ShowResult;
    /**
     * Integer flag kept as received. It defaults to 0 when absent from the JSON.
     */
    private int FreezeResult;

    public int getFreezeResult() {
        return FreezeResult;
    }

    public void setFreezeResult(int freezeResult) {
        FreezeResult = freezeResult;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public int getShowResult() {
        return ShowResult;
    }

    public void setShowResult(int showResult) {
        ShowResult = showResult;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    public String getClassTestName() {
        return ClassTestName;
    }

    public void setClassTestName(String ClassTestName) {
        this.ClassTestName = ClassTestName;
    }

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String TeacherID) {
        this.TeacherID = TeacherID;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String Standard) {
        this.Standard = Standard;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String Section) {
        this.Section = Section;
    }

    public String getTestName() {
        return TestName;
    }

    public void setTestName(String TestName) {
        this.TestName = TestName;
    }

    public int getTotalTestMark() {
        return TotalTestMark;
    }

    public void setTotalTestMark(int TotalTestMark) {
        this.TotalTestMark = TotalTestMark;
    }

    public String getTestDuration() {
        return TestDuration;
    }

    public void setTestDuration(String TestDuration) {
        this.TestDuration = TestDuration;
    }

    public String getTestConductionStartDate() {
        return TestConductionStartDate;
    }

    public void setTestConductionStartDate(String TestConductionStartDate) {
        this.TestConductionStartDate = TestConductionStartDate;
    }

    public String getTestConductionEndDate() {
        return TestConductionEndDate;
    }

    public void setTestConductionEndDate(String TestConductionEndDate) {
        this.TestConductionEndDate = TestConductionEndDate;
    }

    public String getUnitTestID() {
        return UnitTestID;
    }

    public void setUnitTestID(String UnitTestID) {
        this.UnitTestID = UnitTestID;
    }
}
