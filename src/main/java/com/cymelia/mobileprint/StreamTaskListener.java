/*
 * Adds a callback that receives a BufferedInputStream to the basic task listener.
 */
package com.cymelia.mobileprint;

import java.io.BufferedInputStream;

public interface StreamTaskListener extends TaskListener2 {
    void onStreamReady(BufferedInputStream stream);
}
