/*
 * Defines callbacks for a task starting and failing, each tagged by request type.
 */
package com.cymelia.mobileprint;

public interface TaskListener2
{
    void onTaskFailed(final ServiceRequestType p0, final TaskError2 p1);
    
    void onTaskStart(final ServiceRequestType p0);
}
