package com.cymelia.mobileprint;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the text of an element's first child element of a given name, with or without a prefix,
 * and makes the parser factory for the XML that devices answer with.
 */
public class XmlHelper {

    /**
     * A new factory that rejects DOCTYPE declarations, so external entities are never resolved;
     * where a parser lacks that feature, entity references are left unexpanded instead. This is
     * how SoapWebClient.parseSoapFault sets up its factory.
     */
    public static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            factory.setExpandEntityReferences(false);
        }
        return factory;
    }

    public String getChildText(Element element, String name) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                String tag = n.getNodeName();
                if (tag.equals(name) || tag.endsWith(":" + name)) {
                    return n.getTextContent();
                }
            }
        }
        return null;
    }
}
