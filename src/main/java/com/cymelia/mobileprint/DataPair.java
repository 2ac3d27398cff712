package com.cymelia.mobileprint;

/**
 * One Key/Value pair of a request body, as RequestHelper.toPairsJson writes it.
 */
public class DataPair {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
