/*
 * Holds a document's title, description and optional content bytes; the two-argument constructor
 * leaves content null.
 */
package com.cymelia.mobileprint;

public class DocumentPayload extends PayloadBase {
    private byte[] content;
    private String description;
    private String title;

    public DocumentPayload(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public DocumentPayload(String title, String description, byte[] content) {
        this(title, description);
        // Stores the caller's array itself, not a copy.
        this.content = content;
    }
}
