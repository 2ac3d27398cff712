/*
 * Holds a head string plus a list of item strings, built either one at a time or by splitting a
 * text on the item separator. toString joins them back into one text, with the head separator
 * before the first item and the item separator between the later ones.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.List;

public class DelimitedList {
    private List items = new ArrayList();
    private String head;

    public DelimitedList(String head) {
        this.head = head;
    }

    DelimitedList(String head, String text) {
        this.head = head;
        // split treats the separator as a regular expression and drops trailing empty tokens,
        // while contains checks it literally; text without the separator becomes a single item.
        if (text.contains(Delimiters.itemSeparator)) {
            String[] tokens = text.split(Delimiters.itemSeparator);
            int length = tokens.length;
            for (int i = 0; i < length; i++) {
                this.items.add(tokens[i]);
            }
        } else {
            add(text);
        }
    }

    public void add(String item) {
        this.items.add(item);
    }

    public String getHead() {
        return this.head;
    }

    public List getItems() {
        return this.items;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.head);
        boolean isFirst = true;
        for (String item : (List<String>) this.items) {
            // Example: head H with items a and b gives H, head separator, a, item separator, b;
            // with no items only the head is returned.
            sb.append(isFirst ? Delimiters.headSeparator : Delimiters.itemSeparator);
            if (isFirst) {
                isFirst = false;
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
