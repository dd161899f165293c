/*
 * Gson model of a school branch's details. It holds the name, principal, email, website, three
 * numbered phones and three numbered mobiles. It also holds a postal address made of two lines,
 * area, city, state, postal code and country. Each field maps to a capitalised key through
 * @SerializedName and has only a getter. A key missing from the JSON leaves its field null, so
 * check before showing it.
 */
package com.norlalio.parent.dto;

import com.google.gson.annotations.SerializedName;

public class SchoolBranchDetailDto {
    @SerializedName("SchoolName")
    private String schoolName;
    @SerializedName("Principal")
    private String principal;
    @SerializedName("SchoolEmailId")
    private String schoolEmailId;
    @SerializedName("WebsiteUrl")
    private String websiteUrl;
    /**
     * Each numbered phone and mobile key is read on its own, and one missing key leaves only that
     * field null.
     */
    @SerializedName("Phone1")
    private String phone1;
    @SerializedName("Phone2")
    private String phone2;
    @SerializedName("Phone3")
    private String phone3;
    @SerializedName("Mobile1")
    private String mobile1;
    @SerializedName("Mobile2")
    private String mobile2;
    @SerializedName("Mobile3")
    private String mobile3;
    @SerializedName("Address1")
    private String address1;
    @SerializedName("Address2")
    private String address2;
    @SerializedName("Area")
    private String area;
    @SerializedName("City")
    private String city;
    @SerializedName("State")
    private String state;
    /**
     * PostalCode is a string, so leading zeros and letters are kept.
     */
    @SerializedName("PostalCode")
    private String postalCode;
    @SerializedName("Country")
    private String country;

    public String getSchoolName() {
        return schoolName;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getSchoolEmailId() {
        return schoolEmailId;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public String getMobile3() {
        return mobile3;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }
}
