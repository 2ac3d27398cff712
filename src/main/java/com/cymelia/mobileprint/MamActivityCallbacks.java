package com.cymelia.mobileprint;

/**
 * The screen that reports a storage failure (no storage card, a file that can't be opened) with
 * the id of its message.
 */
public interface MamActivityCallbacks {
    void onStorageError(int messageId);
}
