/*
 * The response's message key holds the observation list. Each MessageBean maps TeacherName,
 * Observation and CreatedOn through @SerializedName. StudentTeacherObservationAdapter shows these
 * rows and formats CreatedOn.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson bean of the teachers' observations on a student: one MessageBean a row.
 */
public class StudentTeacherObservation {

    /**
     * Gson leaves this null when message is absent, and the adapter's item count treats null as
     * empty.
     */
    private ArrayList<MessageBean> message;

    public ArrayList<MessageBean> getMessage() {
        return message;
    }

    public static class MessageBean {
        @SerializedName("TeacherName")
        private String teacherName;
        @SerializedName("Observation")
        private String observation;
        @SerializedName("CreatedOn")
        private String createdOn;

        public String getTeacherName() {
            return teacherName;
        }

        public String getObservation() {
            return observation;
        }

        public String getCreatedOn() {
            return createdOn;
        }
    }
}
