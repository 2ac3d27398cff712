/*
 * Null-tolerant readers for JSONObject fields: getValue returns null for a null object or a
 * missing or null field, and getDate turns a value into a Date or null.
 */
package com.cymelia.mobileprint;

import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class JsonParser
{
    public static Date getDate(String name, JSONObject res)
    {
        Object raw = getValue(name, res);
        String value = raw != null ? raw.toString() : null;
        Date date = null;

        if (value != null)
        {
            try
            {
                // Keeps only the millisecond digits and drops any +/- offset, so /Date(1000-0500)/
                // becomes 1000, one second after the epoch. A plain number passes through
                // unchanged, and anything that fails to parse leaves null.
                Pattern p = Pattern.compile("\\/(Date\\((.*?)([\\+|\\-].*)?\\))\\/");
                value = p.matcher(value).replaceAll("$2");
                date = new Date(new Long(value));
            }
            catch (Exception e)
            {
            }
        }

        return date;
    }

    public static Object getValue(String name, JSONObject res)
    {
        Object value = null;

        if (res != null && !res.isNull(name))
        {
            try
            {
                value = res.get(name);
            }
            catch (Exception e)
            {
            }
        }

        return value;
    }
}
