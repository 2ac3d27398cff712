/*
 * Holds two identifiers, a two-dimensional byte payload, an int flag value and an attribute map.
 * All are set once in the constructor and exposed through getters with no setters. The arrays and
 * map are returned as stored, so callers share and can change the same objects.
 */
package com.cymelia.mobileprint;

import com.cymelia.mobileprint.PayloadKeys.Identifier;

import java.util.Map;

public class KeyedPayload {
    private Map attributes;
    private Identifier primaryKey;
    private byte[][] payload;
    private int flags;
    private Identifier secondaryKey;

    public KeyedPayload(Identifier primaryKey, Identifier secondaryKey, byte[][] payload, int flags, Map attributes) {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.payload = payload;
        this.flags = flags;
        this.attributes = attributes;
    }

    public byte[][] getPayload() {
        return this.payload;
    }

    public Map getAttributes() {
        return this.attributes;
    }

    public Identifier getSecondaryKey() {
        return this.secondaryKey;
    }

    public Identifier getPrimaryKey() {
        return this.primaryKey;
    }

    public int getFlags() {
        return this.flags;
    }

    @Override
    public String toString() {
        // Shows only the primary key and throws NullPointerException when that key is null.
        return getPrimaryKey().toString();
    }
}
