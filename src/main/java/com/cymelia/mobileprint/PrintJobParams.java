/*
 * Holds the settings of one print job through setters only: copies, page count, color, attribute
 * list, file path, name and MIME type. Each setter stores its argument as given, without
 * validation.
 */
package com.cymelia.mobileprint;

import java.util.List;

public class PrintJobParams {
    private int copies;
    private List attributes;
    private String path;
    private int pages;
    private String color;
    private String name;
    private String mimeType;

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setAttributes(List attributes) {
        this.attributes = attributes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
