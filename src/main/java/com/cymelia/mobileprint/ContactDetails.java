/*
 * Serializable holder for a contact's name, phone and email, each null until set; all three have
 * setters, but only the email can be read back here.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * Contact
 */
public class ContactDetails implements Serializable {
    private static final long serialVersionUID = -8401429772348967491L;
    /**
     * name
     **/
    private String name;
    /**
     * phone
     **/
    private String phone;
    /**
     * email
     **/
    private String email;


    public String getEmail() {
        return email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }


}
