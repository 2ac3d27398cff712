package com.cymelia.mobileprint;

/**
 * The password reset link of a sign-in form: the button text and the URL the reset is posted to.
 */
public class PasswordReset {
    private String label;
    private String url;

    public String getButtonText() {
        return label;
    }

    public String getResetUrl() {
        return url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
