/*
 * Callbacks for when a task of a given TaskType starts or fails.
 */
package com.cymelia.mobileprint;

public interface TaskListener {
    public void onTaskStart(TaskType t);
    public void onTaskFailed(TaskType t, TaskError e);
}
