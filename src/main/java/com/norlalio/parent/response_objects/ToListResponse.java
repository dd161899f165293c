/*
 * Holds a status and a list of ToList records parsed from a JSON reply, reached through getters
 * and setters only.
 */
package com.norlalio.parent.response_objects;

import com.norlalio.parent.dto.ToList;

import java.util.ArrayList;

public class ToListResponse {

    private String status;

    /**
     * Gson fills this from the key "toList"; absent, it stays null.
     */
    private ArrayList<ToList> toList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<ToList> getToList() {
        return toList;
    }

    public void setToList(ArrayList<ToList> toList) {
        this.toList = toList;
    }
}
