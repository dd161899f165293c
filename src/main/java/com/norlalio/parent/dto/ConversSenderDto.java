/*
 * Describes the sender of a conversation, read from the Name and Role keys. toString prints both
 * fields in a readable form.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class ConversSenderDto {
    @SerializedName("Name")
    private String name;

    @SerializedName("Role")
    private String role;

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "ConversSenderDto{" +
                "name='" + name + '\'' +
                ", role='" + role + '\'' +
                '}';
    }
}
