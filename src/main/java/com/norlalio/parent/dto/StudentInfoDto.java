/*
 * Reads the student information response in one Gson pass: status and studentDetails at the top
 * level. studentDetails holds fifteen string fields named after their keys, plus nested Parents
 * and Class objects. The getters return exactly what was parsed; nothing is derived or checked.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The student's information: a status and the details object, whose parents and class parts are
 * Parents and SClass. Without annotations, Gson uses the capitalised field names as keys.
 */
public class StudentInfoDto {

    private String status;

    /**
     * The top-level keys are the lower-case field names status and studentDetails, unlike the
     * capitalised keys inside.
     */
    private StudentDetails studentDetails;

    public String getStatus() {
        return status;
    }

    public StudentDetails getStudentDetails() {
        return studentDetails;
    }

    public static class StudentDetails {
        /**
         * Declared together, these fields share one type; any key the JSON lacks stays null, so
         * handle a missing middle name before joining a full name.
         */
        private String StudentID, StudentFirstName, StudentMiddleName, StudentLastName, UserName, SaralNo, StudentRollNo, StudentEmailID, Gender, BloodGroup, Address1, Area, City, PostalCode, Photo;
        @SerializedName("Parents")
        private Parents parents;
        @SerializedName("Class")
        private SClass studentClass;

        public String getStudentID() {
            return StudentID;
        }

        public String getStudentFirstName() {
            return StudentFirstName;
        }

        public String getStudentMiddleName() {
            return StudentMiddleName;
        }

        public String getStudentLastName() {
            return StudentLastName;
        }

        public String getUserName() {
            return UserName;
        }

        public String getSaralNo() {
            return SaralNo;
        }

        public String getStudentRollNo() {
            return StudentRollNo;
        }

        public String getStudentEmailID() {
            return StudentEmailID;
        }

        public String getGender() {
            return Gender;
        }

        public String getBloodGroup() {
            return BloodGroup;
        }

        public String getAddress1() {
            return Address1;
        }

        public String getArea() {
            return Area;
        }

        public String getCity() {
            return City;
        }

        public String getPostalCode() {
            return PostalCode;
        }

        public String getPhoto() {
            return Photo;
        }

        public Parents getParents() {
            return parents;
        }

        public SClass getStudentClass() {
            return studentClass;
        }
    }
}
