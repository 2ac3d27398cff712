package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * Who the app talks to the cloud as: the user's id, display name and description, and the token
 * sent with each request.
 */
public interface PrintClient extends Serializable {
    String getUserId();

    String getDisplayName();

    String getDescription();

    String getTokenId();
}
