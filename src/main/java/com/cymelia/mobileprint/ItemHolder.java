/*
 * Serializable holder for a list of items plus a name and a color mode; of the three, only the
 * item list has a getter.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;
import java.util.List;

public class ItemHolder implements Serializable {
    private List items;

    private String name;
    private String colorMode;

    public List getItems() {
        return items;
    }

    public void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List items) {
        this.items = items;
    }

}
