/*
 * Base type for a described attribute node: text, label, description, occurrence bounds, a flag,
 * and lists of attributes, children and options. These fields are protected, so subclasses fill
 * them. Each instance also carries the same fixed string constants, set in the constructor, which
 * name syntax keywords and XML attribute names. Getters return the fields directly.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaAttribute {
    /**
     * The constants are instance fields rather than static ones, so each object holds its own
     * copies with identical values.
     */
    public final String collectionType;
    public final String enumType;
    public final String integerType;
    public final String keywordAttr;
    public final String nameAttr;
    public final String octetStringType;
    public final String preserveValue;
    public final String quoteChar;
    public final String setOfType;
    public final String syntaxAttr;
    public final String textType;
    public final String xmlSpaceAttr;
    protected boolean flagged;
    protected ArrayList attributes;
    protected ArrayList children;
    protected String description;
    protected String label;
    protected AttributeCategory maxOccurs;
    protected AttributeCategory occurs;
    protected ArrayList options;
    protected String text;

    /**
     * An inner, non-static class: creating one needs an enclosing MediaAttribute instance.
     */
    public class KeyValuePair {
        String key;
        String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }
    }

    public MediaAttribute() {
        this.syntaxAttr = "syntax";
        this.quoteChar = "\"";
        this.keywordAttr = "keyword";
        this.integerType = "integer";
        this.collectionType = "collection";
        this.setOfType = "1setOf";
        this.nameAttr = "name";
        this.textType = "text";
        this.enumType = "enum";
        this.xmlSpaceAttr = "xml:space";
        this.preserveValue = "preserve";
        this.octetStringType = "octetString";
        // Content fields and lists start as null. The getters return null until a subclass assigns
        // them, so callers must check.
        this.text = null;
        this.description = null;
        this.label = null;
        this.attributes = null;
        // Both bounds share the nullAttr category until they are set.
        AttributeCategory attributeCategory = AttributeCategory.nullAttr;
        this.occurs = attributeCategory;
        this.maxOccurs = attributeCategory;
        this.flagged = false;
        this.children = null;
        this.options = null;
    }

    public AttributeCategory getOccurs() {
        return this.occurs;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List getChildren() {
        return this.children;
    }

    public String getDescription() {
        return this.description;
    }

    public ArrayList getOptions() {
        return this.options;
    }

    public String getText() {
        return this.text;
    }

    public String getLabel() {
        return this.label;
    }

    public ArrayList getAttributes() {
        return this.attributes;
    }

    public AttributeCategory getMaxOccurs() {
        return this.maxOccurs;
    }

    /**
     * The only setter here; other fields change only through subclass or same-package code.
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
