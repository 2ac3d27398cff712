package com.cymelia.mobileprint;

import java.io.BufferedInputStream;

/**
 * Receives the open content stream of a downloaded job part.
 */
public interface DownloadJobPartListener extends TaskListener2 {
    void onGetContent(BufferedInputStream content);
}
