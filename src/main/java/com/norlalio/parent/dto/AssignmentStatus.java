/*
 * Models a response that lists, for one assignment, each student it was sent to together with the
 * student's and the teacher's status. Gson fills status from a key of the same name and the
 * student list from the Result array. Each array element becomes a StudentBean, whose nested
 * Status object becomes a StatusBean. The nested classes are static, so they can be created
 * without an outer instance.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentStatus {

    /**
     * Has no annotation, so it is read from a JSON key named status; because it is an int, a
     * missing key leaves it at 0.
     */
    private int status;
    /**
     * The field is named Student but holds the Result array; a missing Result leaves it null.
     */
    @SerializedName("Result")
    private List<StudentBean> Student;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<StudentBean> getStudent() {
        return Student;
    }

    public void setStudent(List<StudentBean> Student) {
        this.Student = Student;
    }

    /**
     * The field names are capitalised to match the JSON keys exactly, because none of them carries
     * an annotation.
     */
    public static class StudentBean {
        private String NotificationSentID;
        private String StudentID;
        private String StudentFirstName;
        private String StudentMiddleName;
        private String StudentLastName;
        private String TeacherID;
        /**
         * The underscore name maps straight to an _id key, and its accessors keep the underscore
         * too.
         */
        private String _id;
        /**
         * Holds the nested Status object; it is null when an element has no Status key.
         */
        private StatusBean Status;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getNotificationSentID() {
            return NotificationSentID;
        }

        public void setNotificationSentID(String NotificationSentID) {
            this.NotificationSentID = NotificationSentID;
        }

        public String getStudentID() {
            return StudentID;
        }

        public void setStudentID(String StudentID) {
            this.StudentID = StudentID;
        }

        public String getStudentFirstName() {
            return StudentFirstName;
        }

        public void setStudentFirstName(String StudentFirstName) {
            this.StudentFirstName = StudentFirstName;
        }

        public String getStudentMiddleName() {
            return StudentMiddleName;
        }

        public void setStudentMiddleName(String StudentMiddleName) {
            this.StudentMiddleName = StudentMiddleName;
        }

        public String getStudentLastName() {
            return StudentLastName;
        }

        public void setStudentLastName(String StudentLastName) {
            this.StudentLastName = StudentLastName;
        }

        public String getTeacherID() {
            return TeacherID;
        }

        public void setTeacherID(String TeacherID) {
            this.TeacherID = TeacherID;
        }

        public StatusBean getStatus() {
            return Status;
        }

        public void setStatus(StatusBean Status) {
            this.Status = Status;
        }

        /**
         * Pairs the student's and the teacher's status strings for one entry; the values are kept
         * as sent, and no fixed set is checked here.
         */
        public static class StatusBean {
            private String StudentStatus;
            private String TeacherStatus;

            public String getStudentStatus() {
                return StudentStatus;
            }

            public void setStudentStatus(String StudentStatus) {
                this.StudentStatus = StudentStatus;
            }

            public String getTeacherStatus() {
                return TeacherStatus;
            }

            public void setTeacherStatus(String TeacherStatus) {
                this.TeacherStatus = TeacherStatus;
            }
        }
    }
}
