/*
 * Setters fill the user name, password, role and FCM token, and Gson serialises them under the
 * capitalised keys in the annotations; only the user name has a getter, so the rest is write-only
 * from Java.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The login request body; the app adds PackageID to it by hand.
 */
public class User {
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Password")
    private String password;
    @SerializedName("Role")
    private String role;
    @SerializedName("FcmToken")
    private String fcmToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
