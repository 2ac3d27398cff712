/*
 * Listener that adds to TaskListener2 a callback receiving a session's list of job parts.
 */
package com.cymelia.mobileprint;

import java.util.List;

public interface JobPartSessionListener extends TaskListener2
{
	public void onJobPartSessionRetrieved(final List jobParts);
}
