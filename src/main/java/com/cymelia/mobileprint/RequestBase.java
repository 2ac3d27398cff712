/*
 * Abstract holder for a request's display text (label, title, description, subtitle and footer)
 * and its item list, with plain getters and setters. Subclasses provide the item count, the text
 * at each position, the string form and binding from a payload.
 */
package com.cymelia.mobileprint;

import java.util.List;

public abstract class RequestBase {
    /**
     * The label starts as an empty string, while the other text fields start as null.
     */
    String label = "";
    String title;
    String description;
    String subtitle;
    String footer;
    List items;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getItemsText() {
        // The item text comes from RequestHelper's pair-JSON conversion of the current list,
        // rendered with toString.
        var toPairsJson = RequestHelper.toPairsJson(items);
        return toPairsJson.toString();
    }

    public abstract String toString();

    public abstract int getCount();

    public abstract String getItemText(int position);

    public abstract void bind(Object payload);

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
