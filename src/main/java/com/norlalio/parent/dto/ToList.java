/*
 * Gson-mapped recipient entry with a single settable Role, under the JSON key "Role".
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class ToList {
    @SerializedName("Role")
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
