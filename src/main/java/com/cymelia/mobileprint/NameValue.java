/*
 * Immutable name and value pair that serves as an HttpCore NameValuePair with value-based equality
 * and hashing; the name is required, the value may be null.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

import org.apache.http.NameValuePair;
import org.apache.http.util.Args;
import org.apache.http.util.LangUtils;

public class NameValue implements NameValuePair, Cloneable, Serializable {
   private static final long serialVersionUID = -6437800749411518984L;
   private final String name;
   private final String value;

   public NameValue(String name, String value) {
      // Args.notNull throws IllegalArgumentException for a null name; value is not checked.
      this.name = (String) Args.notNull(name, "Name");
      this.value = value;
   }

   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   /**
    * Only another NameValue passes the type check before it is cast to NameValue.
    */
   public boolean equals(Object other) {
      boolean same = true;
      boolean result = true;
      if (this == other) {
         result = same;
      } else if (other instanceof NameValue) {
         NameValue that = (NameValue) other;
         // Names compare with equals and values null-safely, so two pairs with the same name and
         // null values are equal.
         return this.name.equals(that.name) && LangUtils.equals(this.value, that.value) ? result : false;
      } else {
         result = false;
      }

      return result;
   }

   public String getName() {
      return this.name;
   }

   public String getValue() {
      return this.value;
   }

   public int hashCode() {
      // Seeded with 17 and combining name then value, so equal pairs hash alike.
      return LangUtils.hashCode(LangUtils.hashCode(17, this.name), this.value);
   }

   public String toString() {
      String text;
      // A null value prints the bare name; otherwise name=value, so page and 2 give page=2, with
      // the builder sized to fit exactly.
      if (this.value == null) {
         text = this.name;
      } else {
         StringBuilder builder = new StringBuilder(this.name.length() + 1 + this.value.length());
         builder.append(this.name);
         builder.append("=");
         builder.append(this.value);
         text = builder.toString();
      }

      return text;
   }
}
