package com.cymelia.mobileprint;

/**
 * Receives the stored auth request, decrypted, or hears that it could not be decrypted.
 */
public interface SamlCallback {
    void onSuccess(String json);

    void onDecryptFailed();
}
