package com.cymelia.mobileprint;

import android.os.Bundle;

/**
 * A query for candidate credentials of one type, with its data and the callback that made it.
 */
public abstract class CandidateQuery {
    private final String type;
    private final Bundle candidateQueryData;
    private final RequestCallback requestCallback;

    public CandidateQuery(String type, Bundle candidateQueryData, RequestCallback requestCallback) {
        this.type = type;
        this.candidateQueryData = candidateQueryData;
        this.requestCallback = requestCallback;
    }
}
