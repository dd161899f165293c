/*
 * Deserialised answer carrying a status string and the list of communication category names; it
 * has no setters.
 */
package com.norlalio.parent.response_objects;

import java.util.ArrayList;

public class CommunicationCategoriesResponse {

    private String status;

    private ArrayList<String> categoriesList;

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getCategoriesList() {
        return categoriesList;
    }
}
