/*
 * Holds one parsed server reply: a status string and a list of assignment records that Gson fills
 * from JSON, read back through the getters, with toString printing both fields.
 */
package com.norlalio.parent.response_objects;

import com.google.gson.annotations.SerializedName;
import com.norlalio.parent.dto.AssignmentDto;

import java.util.ArrayList;

public class AssignmentResponse {

    private String status;

    /**
     * Gson fills this from the JSON key "assignmentsList", with an "s", so renaming the Java field
     * keeps the wire name but editing the annotation changes it; if the key is absent the list
     * stays null.
     */
    @SerializedName("assignmentsList")
    private ArrayList<AssignmentDto> assignmentList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<AssignmentDto> getAssignmentList() {
        return assignmentList;
    }

    public void setAssignmentList(ArrayList<AssignmentDto> assignmentList) {
        this.assignmentList = assignmentList;
    }

    @Override
    public String toString() {
        return "AssignmentResponse{" +
                "status='" + status + '\'' +
                ", assignmentList=" + assignmentList +
                '}';
    }
}
