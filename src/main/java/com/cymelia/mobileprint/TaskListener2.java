package com.cymelia.mobileprint;

/**
 * Callbacks for when a task starts and for when it fails with a TaskError2.
 */
public interface TaskListener2
{
    void onTaskFailed(final Task2 p0, final TaskError2 p1);
    
    void onTaskStart(final Task2 p0);
}
