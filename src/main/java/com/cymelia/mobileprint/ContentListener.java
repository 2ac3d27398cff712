package com.cymelia.mobileprint;

/**
 * Told when reading a text starts, and then given the whole text that was read.
 */
public interface ContentListener {
    void onTaskStart();

    void onTaskFinish();

    void onStringReceived(String text);
}
