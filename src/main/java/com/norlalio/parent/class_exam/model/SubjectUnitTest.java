/*
 * Holds one subject's test within a unit test: its ids, class, marks, duration and conduction date
 * and times. With no @SerializedName here, Gson and similar mappers read each field from the key
 * spelled exactly like it, so the capitalised names are part of the data contract. Unlike
 * UnitTest, "_id" maps to its own _id field, and UnitTestID is read from a separate key of that
 * name. The class is Serializable so instances can be passed whole through Java serialization.
 */
package com.norlalio.parent.class_exam.model;

import java.io.Serializable;

public class SubjectUnitTest implements Serializable {

    /**
     * Filled from the "_id" key. It identifies this subject test, while UnitTestID links it to its
     * parent unit test.
     */
    private String _id;
    private String UnitTestID;
    private String SubjectName;
    private String BranchID;
    private String TeacherID;
    private String ClassID;
    private String Standard;
    private String Section;
    /**
     * Both a plain test name and a class test name are kept as separate keys, each read
     * independently.
     */
    private String TestName;
    private String ClassTestName;
    /**
     * An int that defaults to 0 when the key is absent.
     */
    private int TotalTestMark;
    private String TestDuration;
    private String TestConductionDate;
    /**
     * The start and end times are held as separate strings from TestConductionDate and are not
     * combined or parsed in this class.
     */
    private String TestConductionStartTime;
    private String TestConductionEndTime;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUnitTestID() {
        return UnitTestID;
    }

    public void setUnitTestID(String UnitTestID) {
        this.UnitTestID = UnitTestID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String SubjectName) {
        this.SubjectName = SubjectName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String TeacherID) {
        this.TeacherID = TeacherID;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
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

    public String getClassTestName() {
        return ClassTestName;
    }

    public void setClassTestName(String ClassTestName) {
        this.ClassTestName = ClassTestName;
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

    public String getTestConductionDate() {
        return TestConductionDate;
    }

    public void setTestConductionDate(String TestConductionDate) {
        this.TestConductionDate = TestConductionDate;
    }

    public String getTestConductionStartTime() {
        return TestConductionStartTime;
    }

    public void setTestConductionStartTime(String TestConductionStartTime) {
        this.TestConductionStartTime = TestConductionStartTime;
    }

    public String getTestConductionEndTime() {
        return TestConductionEndTime;
    }

    public void setTestConductionEndTime(String TestConductionEndTime) {
        this.TestConductionEndTime = TestConductionEndTime;
    }
}
