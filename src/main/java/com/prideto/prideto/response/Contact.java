package com.prideto.prideto.response;

import java.io.Serializable;

/**
 * An address book contact. It travels as the "contact" extra, so it is Serializable. Every field
 * starts as an empty string, never null.
 */
public class Contact implements Serializable {
    public String id = "";
    public String firstName = "";
    public String lastName = "";
    public String title = "";
    public String company = "";
    public String mobilePhone = "";
    public String workPhone1 = "";
    public String workPhone2 = "";
    public String otherPhone = "";
    public String email1 = "";
    public String email2 = "";
    public String street = "";
    public String city = "";
    public String state = "";
    public String zip = "";
    public String country = "";
    public String type = "";
    public String street2 = "";
    public String city2 = "";
    public String state2 = "";
    public String zip2 = "";
    public String country2 = "";
    public String type2 = "";
    public String notes = "";
}
