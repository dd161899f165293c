/*
 * Maps a user reply that Gson parses from JSON: status and message strings, a token, the student
 * profile, an unread count object, a list of tiles and a list of topic strings. The inner Tiles
 * type describes each tile by name, text, an unread count and two int icon fields. Fields are read
 * and replaced through plain accessors; the Tiles setters for name and text return the tile so
 * calls can be chained.
 */
package com.norlalio.parent.response_objects;

import com.google.gson.annotations.SerializedName;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.dto.UnreadCount;

import java.util.ArrayList;

public class UserResponse {

    /**
     * No annotation, so Gson reads the key "unreadCount" into this object.
     */
    private UnreadCount unreadCount;
    /**
     * Both come from the keys "status" and "message"; either stays null when its key is missing.
     */
    private String status, message;

    /**
     * Read from the JSON key "userToken" and exposed as getToken.
     */
    @SerializedName("userToken")
    private String token;

    /**
     * The key "studentDetails" is parsed into the profile object.
     */
    @SerializedName("studentDetails")
    private StudentProfileDto profileDto;

    /**
     * Each element of the "tilesVisible" array becomes a Tiles instance; an absent key leaves the
     * list null.
     */
    @SerializedName("tilesVisible")
    private ArrayList<Tiles> tilesVisible;

    @SerializedName("topics")
    private ArrayList<String> topics;

    public UnreadCount getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(UnreadCount unreadCount) {
        this.unreadCount = unreadCount;
    }

    public StudentProfileDto getProfileDto() {
        return profileDto;
    }

    public void setProfileDto(StudentProfileDto profileDto) {
        this.profileDto = profileDto;
    }

    public ArrayList<Tiles> getTilesVisible() {
        return tilesVisible;
    }

    public void setTilesVisible(ArrayList<Tiles> tilesVisible) {
        this.tilesVisible = tilesVisible;
    }

    public ArrayList<String> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<String> topics) {
        this.topics = topics;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * unreadCount is left out of this string; every other field is printed.
     */
    @Override
    public String toString() {
        return "UserResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", token='" + token + '\'' +
                ", profileDto=" + profileDto +
                ", tilesVisible=" + tilesVisible +
                ", topics=" + topics +
                '}';
    }

    /**
     * Tiles is an inner, non-static class, so code that builds one with new needs an enclosing
     * UserResponse instance, e.g. response.new Tiles().
     */
    public class Tiles {
        /**
         * JSON keys here start with a capital letter ("Name", "Text"), unlike the fields, so the
         * annotations are what make them match.
         */
        @SerializedName("Name")
        private String name;

        @SerializedName("Text")
        private String text;

        /**
         * Unannotated, so Gson matches the capitalised key "UnreadCount" by field name; it is 0
         * when the key is absent.
         */
        private int UnreadCount;
        /**
         * Package-private ints with no annotation, read from "tabIcon" and "dashboardIcon" if
         * present and otherwise left at 0; the setters let callers assign them after parsing.
         */
        int tabIcon, dashboardIcon;


        public int getTabIcon() {
            return tabIcon;
        }

        public void setTabIcon(int tabIcon) {
            this.tabIcon = tabIcon;
        }

        public int getDashboardIcon() {
            return dashboardIcon;
        }

        public void setDashboardIcon(int dashboardIcon) {
            this.dashboardIcon = dashboardIcon;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns this so calls chain, e.g. tile.setName(a).setText(b); the int setters return
         * void and cannot chain.
         */
        public Tiles setName(String name) {
            this.name = name;
            return this;
        }

        public String getText() {
            return text;
        }

        public Tiles setText(String text) {
            this.text = text;
            return this;
        }

        public int getUnreadCount() {
            return UnreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            UnreadCount = unreadCount;
        }

        @Override
        public String toString() {
            return "Tiles{" +
                    "name='" + name + '\'' +
                    ", text='" + text + '\'' +
                    ", UnreadCount=" + UnreadCount +
                    ", tabIcon=" + tabIcon +
                    ", dashboardIcon=" + dashboardIcon +
                    '}';
        }
    }
}
