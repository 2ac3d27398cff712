package com.cymelia.mobileprint;

/**
 * The caller a CandidateQuery answers to.
 */
public interface RequestCallback {
}
