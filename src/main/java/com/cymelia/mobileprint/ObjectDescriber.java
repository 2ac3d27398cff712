/*
 * Appends a short object description to a builder: "null" for null, otherwise the class name, then
 * '{' and the identity hash code in hex.
 */
package com.cymelia.mobileprint;

public abstract class ObjectDescriber {
    public static void appendObjectDescription(Object obj, StringBuilder sb) {
        if (obj == null) {
            sb.append("null");
        } else {
            String simpleName = obj.getClass().getSimpleName();
            if(simpleName.length() > 0) {
                sb.append(simpleName);
            }
            else {
                // Anonymous classes have an empty simple name, so the text after the last dot is
                // used instead; a.b.Outer$1 becomes Outer$1.
                String fullName = obj.getClass().getName();
                int id = fullName.lastIndexOf('.');
                if(id > 0) {
                    fullName = fullName.substring(id+1);
                }
                sb.append(fullName);
            }
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(obj)));
        }

    }
}
