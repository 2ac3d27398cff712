/*
 * Holds a private map created empty in the constructor, with no methods that read or change it.
 */
package com.cymelia.mobileprint;

import java.util.HashMap;
import java.util.Map;

public class ResourceRegistry {
    private final Map entries;

    public ResourceRegistry() {
        this.entries = new HashMap();
    }
}
