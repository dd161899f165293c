/*
 * Gson-mapped message template holding its title, content text and communication category, each
 * filled from the JSON key in its annotation and read-only afterwards.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class Template {
    @SerializedName("Title")
    private String title;
    @SerializedName("Content")
    private String content;
    @SerializedName("CommunicationCategory")
    private String communicationCategory;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCommunicationCategory() {
        return communicationCategory;
    }
}
