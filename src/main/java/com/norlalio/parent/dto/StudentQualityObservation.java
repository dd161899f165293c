/*
 * Wraps one studentTestResult object, which holds a list of qualities, each with a name and an int
 * mark, and a statements string.
 */
package com.norlalio.parent.dto;

import java.util.ArrayList;

/**
 * Gson bean of the student's activity (quality) details; the field names are the JSON keys.
 */
public class StudentQualityObservation {

    private StudentTestResultBean studentTestResult;

    public StudentTestResultBean getStudentTestResult() {
        return studentTestResult;
    }

    public static class StudentTestResultBean {
        /**
         * Gson leaves this list null when qualities is absent, so check it before iterating.
         */
        private ArrayList<QualitiesBean> qualities;
        private String statements;

        public ArrayList<QualitiesBean> getQualities() {
            return qualities;
        }

        public String getStatements() {
            return statements;
        }

        public static class QualitiesBean {
            private String quality_name;
            /**
             * This field is an int, so a missing key reads as 0 and cannot be told apart from a
             * real mark of 0.
             */
            private int marks;

            public String getQuality_name() {
                return quality_name;
            }

            public int getMarks() {
                return marks;
            }
        }
    }
}
