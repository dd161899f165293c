/*
 * Maps a templates reply into a status and a list of template records, exposed through getters and
 * setters only.
 */
package com.norlalio.parent.response_objects;

import com.norlalio.parent.dto.Template;

import java.util.ArrayList;

public class TemplateResponse {

    private String status;
    /**
     * Gson reads the key "templatesList"; with no toString override, printing this object shows
     * only the class name and hash.
     */
    private ArrayList<Template> templatesList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Template> getTemplatesList() {
        return templatesList;
    }

    public void setTemplatesList(ArrayList<Template> templatesList) {
        this.templatesList = templatesList;
    }
}
