/*
 * Wraps one studentTestResult object, which holds a list of subject names with their marks and a
 * free-text remarks string.
 */
package com.norlalio.parent.dto;

import java.util.ArrayList;

/**
 * Gson bean of the student's test details; the field names are the JSON keys.
 */
public class StudentAcademicObservations {

    private StudentTestResultBean studentTestResult;

    public StudentTestResultBean getStudentTestResult() {
        return studentTestResult;
    }

    public static class StudentTestResultBean {
        /**
         * Gson leaves this list null when subject_marks is absent, so check it before iterating.
         */
        private ArrayList<SubjectMarksBean> subject_marks;
        private String remarks;

        public ArrayList<SubjectMarksBean> getSubject_marks() {
            return subject_marks;
        }

        public String getRemarks() {
            return remarks;
        }

        public static class SubjectMarksBean {
            private String subject_name;
            /**
             * This field is an int, so a missing key reads as 0, and a non-numeric value makes the
             * Gson parse fail.
             */
            private int obtained_marks;

            public String getSubject_name() {
                return subject_name;
            }

            public int getObtained_marks() {
                return obtained_marks;
            }
        }
    }
}
