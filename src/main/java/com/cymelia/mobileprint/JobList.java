/*
 * Interface that joins List with PrintEventMarker2 and adds no members.
 */
package com.cymelia.mobileprint;

import java.util.List;

public interface JobList extends List, PrintEventMarker2 {
}
