/*
 * Holds parent contact details as five strings: the mother's name, plus a mobile number and an
 * email id for each parent. The setters store values as given with no format checks. There is only
 * the default constructor, so every field starts as null.
 */
package com.norlalio.parent.dto;

public class Parents {

    private String MothersName,FatherMobile,MotherMobile,FatherEmailId,MotherEmailId;

    public String getMothersName() {
        return MothersName;
    }

    public void setMothersName(String mothersName) {
        MothersName = mothersName;
    }

    public String getFatherMobile() {
        return FatherMobile;
    }

    public void setFatherMobile(String fatherMobile) {
        FatherMobile = fatherMobile;
    }

    public String getMotherMobile() {
        return MotherMobile;
    }

    public void setMotherMobile(String motherMobile) {
        MotherMobile = motherMobile;
    }

    public String getFatherEmailId() {
        return FatherEmailId;
    }

    public void setFatherEmailId(String fatherEmailId) {
        FatherEmailId = fatherEmailId;
    }

    public String getMotherEmailId() {
        return MotherEmailId;
    }

    public void setMotherEmailId(String motherEmailId) {
        MotherEmailId = motherEmailId;
    }
}
