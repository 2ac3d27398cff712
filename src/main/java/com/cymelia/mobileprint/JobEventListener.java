/*
 * Listener that receives job detail responses as job events.
 */
package com.cymelia.mobileprint;

public interface JobEventListener extends BaseListener {
	void onJobEvent(JobDetailsResponse event);
}
