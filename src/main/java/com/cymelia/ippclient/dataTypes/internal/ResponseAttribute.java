package com.cymelia.ippclient.dataTypes.internal;

import java.util.List;

/**
 * One attribute of an IPP response. A plain attribute holds its value as text; a collection or a
 * 1setOf holds its members in subItems.
 */
public class ResponseAttribute {
    public String key = null;
    public String value = null;
    public boolean isCollection = false;
    public boolean is1SetOf = false;
    /**
     * Set for rangeOfInteger values, whose text is "min,max".
     */
    public boolean isRangeOfInt = false;
    public List<ResponseAttribute> subItems = null;
}
