/*
 * Holds a class's id, standard and section as strings, each with a plain getter and setter and
 * each null until set.
 */
package com.norlalio.parent.dto;

public class SClass {
    private String  ClassID, Standard, Section;

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    /**
     * The printed label is Class rather than the type's own name, for example Class{ClassID='7',
     * Standard='5', Section='B'}.
     */
    @Override
    public String toString() {
        return "Class{" +
                "ClassID='" + ClassID + '\'' +
                ", Standard='" + Standard + '\'' +
                ", Section='" + Section + '\'' +
                '}';
    }
}
