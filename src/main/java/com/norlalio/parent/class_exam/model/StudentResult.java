/*
 * Holds one student's result for a unit test as parsed from JSON by Gson. The top-level object
 * carries the student under the "_id" key, overall grade totals, and a list of per-subject
 * results. StudentSubjectMarksAdapter renders that list, one row per subject. Fields without
 * @SerializedName are matched by their exact Java names, so the capitalised fields expect
 * capitalised JSON keys. Every nested class is also Serializable, which lets the whole graph be
 * written with Java serialization.
 */
package com.norlalio.parent.class_exam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentResult implements Serializable {

    // The student details arrive under the "_id" key
    @SerializedName("_id")
    private StudentDetailsBean studentDetails;
    /**
     * Overall totals for the student across the subjects, for example 45 obtained out of 50 with a
     * grade string.
     */
    private GradeDetailsBean gradeDetails;
    /**
     * One entry per subject test. This is the list StudentSubjectMarksAdapter binds, one row per
     * entry.
     */
    private ArrayList<ResultDetailsBean> resultDetails;


    public StudentDetailsBean getStudentDetails() {
        return studentDetails;
    }

    public void setStudentDetails(StudentDetailsBean studentDetails) {
        this.studentDetails = studentDetails;
    }

    public GradeDetailsBean getGradeDetails() {
        return gradeDetails;
    }

    public void setGradeDetails(GradeDetailsBean gradeDetails) {
        this.gradeDetails = gradeDetails;
    }

    public ArrayList<ResultDetailsBean> getResultDetails() {
        return resultDetails;
    }

    public void setResultDetails(ArrayList<ResultDetailsBean> resultDetails) {
        this.resultDetails = resultDetails;
    }


    /**
     * Identity of the student and their class. Its capitalised fields map to JSON keys of the same
     * spelling.
     */
    public static class StudentDetailsBean implements Serializable {

        private String StudentID;
        private String StudentFirstName;
        private String StudentLastName;
        private String ClassID;
        private String Standard;
        private String Section;

        public String getStudentFirstName() {
            return StudentFirstName;
        }

        /**
         * The parameter differs from the field only in case, so the assignment works without
         * "this.".
         */
        public void setStudentFirstName(String studentFirstName) {
            StudentFirstName = studentFirstName;
        }

        public String getStudentLastName() {
            return StudentLastName;
        }

        public void setStudentLastName(String studentLastName) {
            StudentLastName = studentLastName;
        }

        public String getStudentID() {
            return StudentID;
        }

        public void setStudentID(String StudentID) {
            this.StudentID = StudentID;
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
    }

    /**
     * Int fields stay 0 when their keys are absent from the JSON, so a missing total looks the
     * same as a real zero.
     */
    public static class GradeDetailsBean implements Serializable {

        private int totalObtainedMarks;
        private int totalMarks;
        /**
         * Grade as a string, kept as received with no computation from the marks.
         */
        private String gradesObtained;

        public int getTotalObtainedMarks() {
            return totalObtainedMarks;
        }

        public void setTotalObtainedMarks(int totalObtainedMarks) {
            this.totalObtainedMarks = totalObtainedMarks;
        }

        public int getTotalMarks() {
            return totalMarks;
        }

        public void setTotalMarks(int totalMarks) {
            this.totalMarks = totalMarks;
        }

        public String getGradesObtained() {
            return gradesObtained;
        }

        public void setGradesObtained(String gradesObtained) {
            this.gradesObtained = gradesObtained;
        }
    }

    /**
     * Result of one subject in the unit test. Besides the marks, it repeats the class, test and
     * student name fields, so a single entry can be shown on its own.
     */
    public static class ResultDetailsBean implements Serializable {

        private String SubjectUnitTestID;
        private String BranchID;
        private String SubjectName;
        private String TeacherID;
        private String ClassID;
        private String Standard;
        private String Section;
        private String ClassTestName;
        /**
         * Maximum marks for the subject. It is shown alone when results are hidden, or as the
         * divisor in "obtained / total".
         */
        private int TotalTestMark;
        private String TestDuration;
        /**
         * Timestamp string that the marks adapter parses with the pattern
         * yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. Other formats will not match that pattern.
         */
        private String TestConductionDate;
        /**
         * The marks adapter treats any negative value as absence. The int stays 0 when the key is
         * missing, so that case reads as a score of 0, not as absent.
         */
        private int ObtainedMarks;
        /**
         * This record's own id, separate from SubjectUnitTestID and UnitTestID, which point to the
         * subject test and the parent unit test.
         */
        private String _id;
        private String UnitTestID;

        /**
         * The same name fields also appear in StudentDetailsBean and are filled independently from
         * their own JSON keys.
         */
        private String StudentFirstName;
        private String StudentLastName;

        public String getStudentFirstName() {
            return StudentFirstName;
        }

        public void setStudentFirstName(String studentFirstName) {
            StudentFirstName = studentFirstName;
        }

        public String getStudentLastName() {
            return StudentLastName;
        }

        public void setStudentLastName(String studentLastName) {
            StudentLastName = studentLastName;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getBranchID() {
            return BranchID;
        }

        public void setBranchID(String BranchID) {
            this.BranchID = BranchID;
        }

        public String getUnitTestID() {
            return UnitTestID;
        }

        public void setUnitTestID(String UnitTestID) {
            this.UnitTestID = UnitTestID;
        }

        public String getSubjectUnitTestID() {
            return SubjectUnitTestID;
        }

        public void setSubjectUnitTestID(String SubjectUnitTestID) {
            this.SubjectUnitTestID = SubjectUnitTestID;
        }

        public String getSubjectName() {
            return SubjectName;
        }

        public void setSubjectName(String SubjectName) {
            this.SubjectName = SubjectName;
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

        public int getObtainedMarks() {
            return ObtainedMarks;
        }

        public void setObtainedMarks(int ObtainedMarks) {
            this.ObtainedMarks = ObtainedMarks;
        }
    }
}
