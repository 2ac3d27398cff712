package com.cymelia.mobileprint;

/**
 * One attribute for XmlWriter: an optional prefix, a name and a value already escaped.
 */
public class XmlAttribute {
  public final String prefix;
  public final String name;
  public final String value;

  public XmlAttribute(String prefix, String name, String value) {
    this.prefix = prefix;
    this.name = name;
    this.value = value;
  }

  public XmlAttribute(String name, String value) {
    this(null, name, value);
  }
}
