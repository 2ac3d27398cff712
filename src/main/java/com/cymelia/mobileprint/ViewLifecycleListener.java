/*
 * Declares three callbacks, each given the View that was attached, detached or recycled.
 */
package com.cymelia.mobileprint;

import android.view.View;

public interface ViewLifecycleListener {
    void onViewAttached(View view);

    void onViewDetached(View view);

    void onViewRecycled(View view);
}
