/*
 * Carries a contact value and a user name, both as strings, with plain getters and setters.
 */
package com.norlalio.parent.dto;

public class ForgetPassword {
    private String Contact;

    private String UserName;

    public String getContact() {
        return Contact;
    }

    public void setContact(String Contact) {
        this.Contact = Contact;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    /**
     * The printed label reads ClassPojo rather than the class name, so log searches must use that
     * text.
     */
    @Override
    public String toString() {
        return "ClassPojo [Contact = " + Contact + ", UserName = " + UserName + "]";
    }
}
