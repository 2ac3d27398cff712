package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.jobs.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents of the signed-in user held for the whole app.
 */
public class DocumentStore {
    private static final DocumentStore INSTANCE = new DocumentStore();
    private final List<Job> documents = new ArrayList<>();

    public static DocumentStore getInstance() {
        return INSTANCE;
    }

    public List<Job> getDocuments() {
        return documents;
    }
}
