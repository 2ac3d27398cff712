package com.cymelia.mobileprint;

/**
 * Result of an e-mail lookup (or of a form step that answers with the next form).
 */
public interface EmailListener extends TaskListener {
    void onResult(EmailResult result);
}
