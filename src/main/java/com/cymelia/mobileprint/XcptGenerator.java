/*
 * Builds the whole tree from the entries before writing anything. Containers are kept per
 * AttributeCategory in a map made fresh for each write call, so entries that share a parent kind
 * become siblings under one node. The tree is then written depth-first, with attribute values and
 * labels escaped.
 */
package com.cymelia.mobileprint;

import java.io.IOException;
import java.io.Writer;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a list of AttributeEntry as an XML print ticket: each entry becomes its schema node, hung
 * under the node of its maxOccurs kind, up to the root whose maxOccurs is nullAttr.
 */
public class XcptGenerator {
    private final Writer writer;
    private final AttributeFactory factory = new AttributeFactory();

    public XcptGenerator(Writer writer) {
        this.writer = writer;
    }

    public void write(List list) throws IOException {
        Map<AttributeCategory, MediaAttribute> containers = new EnumMap<>(AttributeCategory.class);
        MediaAttribute root = null;
        for (Object item : list) {
            MediaAttribute node = factory.createAttributeWithValue((AttributeEntry) item);
            // Climbs from the entry toward the root. A newly made container must itself be
            // attached to its own parent kind, so the loop goes on with it; an existing container
            // is already attached, so the climb stops. With two entries whose parent kind is
            // XpifOperation, for example, the first creates that container and climbs on from it,
            // while the second finds it in the map and stops once it is added.
            while (node != null) {
                AttributeCategory parentKind = node.getMaxOccurs();
                // Only a node whose parent kind is nullAttr becomes the root; if no chain reaches
                // one, only the XML declaration and a newline are written.
                if (parentKind == AttributeCategory.nullAttr) {
                    root = node;
                    break;
                }
                MediaAttribute parent = containers.get(parentKind);
                boolean created = parent == null;
                if (created) {
                    // The factory's container for parentKind must come with a children list,
                    // because the add below relies on it.
                    parent = factory.createAttribute(parentKind);
                    containers.put(parentKind, parent);
                }
                parent.getChildren().add(node);
                node = created ? parent : null;
            }
        }
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (root != null) {
            writeNode(root);
        }
        writer.write("\n");
        writer.flush();
    }

    private void writeNode(MediaAttribute node) throws IOException {
        writer.write("<" + node.getText());
        if (node.getAttributes() != null) {
            for (Object item : node.getAttributes()) {
                MediaAttribute.KeyValuePair pair = (MediaAttribute.KeyValuePair) item;
                writer.write(" " + pair.getKey() + "=\"" + escape(pair.getValue()) + "\"");
            }
        }
        writer.write(">");
        // A node with a children list writes only its children, even when the list is empty, and
        // its label is ignored; only a node without children writes its escaped label.
        if (node.getChildren() != null) {
            for (Object child : node.getChildren()) {
                writeNode((MediaAttribute) child);
            }
        } else if (node.getLabel() != null) {
            writer.write(escape(node.getLabel()));
        }
        writer.write("</" + node.getText() + ">");
    }

    private static String escape(String text) {
        // & is replaced first, so the & of each entity added after it is not escaped a second
        // time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
