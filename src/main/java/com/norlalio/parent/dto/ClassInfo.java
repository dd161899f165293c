/*
 * Describes a class as Gson reads it: its id, standard, section and class teacher's name, mapped
 * from ClassID, Standard, Section and ClassTeacherName.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class ClassInfo {
    @SerializedName("ClassID")
    private String classId;
    /**
     * The Standard key is stored in standerd, and the accessors follow the field's spelling, not
     * the key's.
     */
    @SerializedName("Standard")
    private String standerd;
    @SerializedName("Section")
    private String section;
    @SerializedName("ClassTeacherName")
    private String classTeacherName;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStanderd() {
        return standerd;
    }

    public void setStanderd(String standerd) {
        this.standerd = standerd;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getClassTeacherName() {
        return classTeacherName;
    }

    public void setClassTeacherName(String classTeacherName) {
        this.classTeacherName = classTeacherName;
    }

    /**
     * Prints the Java field names, so the output shows standerd and classId rather than the JSON
     * keys.
     */
    @Override
    public String toString() {
        return "ClassInfo{" +
                "classId='" + classId + '\'' +
                ", standerd='" + standerd + '\'' +
                ", section='" + section + '\'' +
                ", classTeacherName='" + classTeacherName + '\'' +
                '}';
    }
}
