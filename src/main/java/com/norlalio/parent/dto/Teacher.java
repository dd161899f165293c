/*
 * Gson-mapped teacher record whose ID, name and role are filled from the JSON keys in the
 * annotations and read through getters, plus a shared comparator for sorting teacher lists by
 * name.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class Teacher {
    @SerializedName("TeacherID")
    private String teacherID;
    @SerializedName("TeacherName")
    private String teacherName;
    @SerializedName("Role")
    private String role;

    public String getTeacherID() {
        return teacherID;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getRole() {
        return role;
    }

    /**
     * Sorts teachers by name, A to Z.
     */
    public static Comparator<Teacher> TeacherNameComparator = new Comparator<Teacher>() {
        @Override
        public int compare(Teacher teacher1, Teacher teacher2) {
            // Case is ignored, so "anita" and "Anita" compare equal; both names must be non-null
            // or compareToIgnoreCase throws.
            return teacher1.getTeacherName().compareToIgnoreCase(teacher2.getTeacherName());
        }
    };
}
