/*
 * Immutable holder of the cloud configuration's support details; its values are fixed in the
 * constructor, and only five of them have getters.
 */
package com.cymelia.mobileprint;

import java.util.Map;

/**
 * Support details of the cloud configuration, with the features supported for each file
 * extension.
 */
public class SupportInfo {
    private final String email;
    private final String feedback;
    private final String faq;
    private final String help;
    private final String companyName;
    private final String phone;
    private final String version;
    private final String contact;
    private final Map mimeTypeFeatures;

    /**
     * All nine arguments are positional, and eight of them are strings, so swapping two arguments
     * compiles and silently mixes up the values.
     */
    public SupportInfo(String email, String feedback, String faq, String help, String companyName, String phone,
                       String version, String contact, Map mimeTypeFeatures) {
        this.email = email;
        this.feedback = feedback;
        this.faq = faq;
        this.help = help;
        this.companyName = companyName;
        this.phone = phone;
        this.version = version;
        this.contact = contact;
        this.mimeTypeFeatures = mimeTypeFeatures;
    }

    public String getEmail() {
        return email;
    }

    /**
     * SupportInfoCallback stores this value as the support URL.
     */
    public String getHelp() {
        return help;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getContact() {
        return contact;
    }
}
