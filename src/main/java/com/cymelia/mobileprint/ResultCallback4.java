/*
 * Task listener with callbacks for lists of items that loaded or failed.
 */
package com.cymelia.mobileprint;

import java.util.List;

public interface ResultCallback4 extends TaskListener3 {

    void onItemsFailed(List list);

    void onItemsLoaded(List list);
}
