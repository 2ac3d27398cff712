package com.cymelia.mobileprint;

/**
 * Told that a task has finished.
 */
public interface TaskFinishListener {
    void onTaskFinish();
}
