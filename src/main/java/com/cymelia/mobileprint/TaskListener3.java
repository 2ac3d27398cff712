/*
 * Callback for the start and finish of a task, and for a failed call reported through a CallError.
 */
package com.cymelia.mobileprint;

public interface TaskListener3 {
    void onTaskStart();
    void onTaskFinish();
    void onCallFailed(CallError callError);
}
