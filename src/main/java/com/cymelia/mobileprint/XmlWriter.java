/*
 * Builds XML markup as strings one piece at a time: start tags with an optional namespace prefix
 * and attributes, end tags, and one-line elements, each optionally ending in a line separator. No
 * state tracks open tags, so callers must pair start and end tags themselves.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class XmlWriter {

  /**
   * Read once from the system properties, so the line ending depends on the running system.
   */
  public static final String NEW_LINE = System.getProperty("line.separator");

  private String formatAttribute(final XmlAttribute kvp) {
    if (kvp.prefix != null) {
      // Example: prefix xsi, name type and value x give xsi:type="x" with one leading space, ready
      // to follow the tag name.
      return " " + kvp.prefix + ":" + kvp.name + "=\"" + kvp.value + "\"";
    } else {
      return " " + kvp.name + "=\"" + kvp.value + "\"";
    }
  }

  /**
   * Always ends with a line separator; tag and content are inserted as given.
   */
  public String simpleElement(final String tag, final String content) {
    return "<"
        + tag
        + ">"
        + content
        + "</"
        + tag
        + ">"
        + NEW_LINE;
  }

  public String startTag(final String name) {
    // Bare start tag with no prefix or attributes, followed by a line separator.
    return startTagWithAttributes(name, null, true);
  }

  public String startTagWithPrefix(final String prefix, final String name,
      final ArrayList<XmlAttribute> attrs, final boolean newline) {
    StringBuilder strBuilder = new StringBuilder();

    if (prefix != null) {
      strBuilder.append("<" + prefix + ":" + name);
    } else {
      strBuilder.append("<" + name);
    }

    // A null list yields a tag with no attributes, the same as an empty list.
    if (attrs != null) {
      for (XmlAttribute attribute : attrs) {
        strBuilder.append(formatAttribute(attribute));
      }
    }

    strBuilder.append(">");
    if (newline) {
      strBuilder.append(NEW_LINE);
    }
    return strBuilder.toString();
  }

  public String startTagWithAttributes(final String name, final ArrayList<XmlAttribute> attrs,
      final boolean newline) {
    return startTagWithPrefix(null, name, attrs, newline);
  }

  /**
   * Unprefixed end tag followed by a line separator.
   */
  public String endTagLine(final String name) {
    return endTag(name, true);
  }

  public String endTagWithPrefix(final String prefix, final String name, final boolean newline) {
    StringBuilder strBuilder = new StringBuilder();
    if (prefix != null) {
      strBuilder.append("</" + prefix + ":" + name + ">");
    } else {
      strBuilder.append("</" + name + ">");
    }
    if (newline) {
      strBuilder.append(NEW_LINE);
    }
    return strBuilder.toString();
  }

  public String endTag(final String name, final boolean newline) {
    return endTagWithPrefix(null, name, newline);
  }
}
