package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * Serialized through its fields. A non-null AdfInput or PlatenInput must itself be Serializable,
 * or writing fails with NotSerializableException. No serialVersionUID is declared, so the default
 * one is computed from the class shape, and changing fields stops older streams from
 * deserializing.
 */
public class JobSettings implements Serializable {
    private String name;
    private boolean enabled;
    private boolean visible;
    private boolean ready;
    private AdfInput filter;
    private PlatenInput sortOrder;

    /**
     * This function is used to get the Adf Input value
     * @return Adf Input
     */
    public AdfInput getFilter() {
        // Null until setFilter is called; the booleans likewise start false.
        return this.filter;
    }

    /**
     * This function is used to get the platen input
     * @return platen input
     */
    public PlatenInput getSortOrder() {
        return this.sortOrder;
    }

    /**
     * @return if ready true or false
     */
    public boolean isReady() {
        return ready;
    }

    /**
     *
     * @param filter filter
     * This function is to set the Adf input
     */
    public void setFilter(AdfInput filter) {
        this.filter = filter;
    }

    /**
     *
     * @param visible visible
     * This function is to set the visibility
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     *
     * @param ready ready
     * This function is to set the ready flag
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     *
     * @param name name
     * This function is to set the name value
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @param sortOrder platen input
     * This function is to set the platen input
     */
    public void setSortOrder(PlatenInput sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     *
     * @param enabled enabled
     * This function is to set the enabled value
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
