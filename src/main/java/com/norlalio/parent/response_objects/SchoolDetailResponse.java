/*
 * Maps a school detail reply into a status string plus a list of branch records, exposed through
 * getters and setters, with toString printing both for inspection.
 */
package com.norlalio.parent.response_objects;

import com.google.gson.annotations.SerializedName;
import com.norlalio.parent.dto.SchoolBranchDetailDto;

import java.util.ArrayList;

public class SchoolDetailResponse {

    private String status;
    /**
     * Gson reads the key "branchDetails" into this singular-named field; without the annotation it
     * would look for "branchDetail" and leave the list null.
     */
    @SerializedName("branchDetails")
    private ArrayList<SchoolBranchDetailDto> branchDetail;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<SchoolBranchDetailDto> getBranchDetail() {
        return branchDetail;
    }

    public void setBranchDetail(ArrayList<SchoolBranchDetailDto> branchDetail) {
        this.branchDetail = branchDetail;
    }

    @Override
    public String toString() {
        return "SchoolDetailResponse{" +
                "status='" + status + '\'' +
                ", branchDetail=" + branchDetail +
                '}';
    }
}
