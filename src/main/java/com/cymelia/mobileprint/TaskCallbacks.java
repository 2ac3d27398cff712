package com.cymelia.mobileprint;

import com.cymelia.XrxSecurity.models.XSSupportInfo;

/**
 * TaskListener of a SupportInfoTask: the support information and then the server's connection
 * settings once the request succeeds.
 */
public interface TaskCallbacks extends TaskListener {
    void onSupportInfoRetrieved(XSSupportInfo supportInfo);
    void onServerInfoRetrieved(ConnectionSettings connectionSettings);
}
