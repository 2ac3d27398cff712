package com.cymelia.mobileprint;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Map which keeps entries in the order in which keys were inserted and allows iteration in either direction.
 * Does <b>not</b> allow null keys. Not synchronized.
 */
public class OrderedEntryMap implements Iterable {
    /**
     * Head and tail are both null when the map is empty; otherwise they point at the oldest and
     * newest nodes, and head.prev and tail.next stay null.
     */
    EntryNode head;
    private EntryNode tail;
    /**
     * Every iterator handed out is registered here so remove() can move it off a node being
     * unlinked. Weak keys let an abandoned iterator be collected without unregistering. The
     * Boolean values are never read.
     */
    private final WeakHashMap iterators = new WeakHashMap();
    /**
     * Changed only by appendNode and remove, so size() is constant time.
     */
    private int count = 0;

    /**
     * @return the oldest entry, or null if the map is empty
     */
    public Map.Entry firstEntry() {
        return head;
    }

    /**
     * Locate the node containing the specified key.
     *
     * @param key key of which to search
     * @return entry found at key, or null if not found
     */
    protected EntryNode findNode(Object key) {
        // Linear scan from oldest to newest. Returns the first match, or null when the key is
        // absent or the map is empty.
        EntryNode node = head;
        while (node != null) {
            if (node.key.equals(key)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    /**
     * @return an iterator that tolerates removals and also visits entries appended while iterating
     */
    public CursorIterator cursor() {
        CursorIterator iter = new CursorIterator();
        // Registered so that removals during iteration re-point the cursor.
        iterators.put(iter, Boolean.FALSE);
        return iter;
    }

    /**
     * @return an iterator over the entries from newest to oldest
     */
    public Iterator descendingIterator() {
        // Starts at the newest node and stops after the oldest. Both bounds are taken now, so
        // entries appended later are not visited.
        DescendingIterator iter = new DescendingIterator(tail, head);
        iterators.put(iter, Boolean.FALSE);
        return iter;
    }

    /**
     * @return the newest entry, or null if the map is empty
     */
    public Map.Entry lastEntry() {
        return tail;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof OrderedEntryMap)) {
            return false;
        }

        OrderedEntryMap that = (OrderedEntryMap) o;

        // Different sizes mean the maps are unequal without walking either list.
        if (this.size() != that.size()) {
            return false;
        }

        Iterator thisIterator = this.iterator();
        Iterator thatIterator = that.iterator();
        // The comparison is positional, so the same entries in a different insertion order make
        // the maps unequal.
        while (thisIterator.hasNext() && thatIterator.hasNext()) {
            Map.Entry thisNext = (Map.Entry) thisIterator.next();
            Object thatNext = thatIterator.next();
            // Uses EntryNode.equals, which only matches another EntryNode with an equal key and an
            // equal value.
            if ((thisNext == null && thatNext != null) || (thisNext != null && !thisNext.equals(thatNext))) {
                return false;
            }
        }

        return !(thisIterator.hasNext() || thatIterator.hasNext());
    }

    /**
     * Appends an entry after the current tail, or makes it the head node of an empty map.
     *
     * @return newly added node
     */
    EntryNode appendNode(Object key, Object value) {
        // There is no duplicate check here; callers that need unique keys go through putIfAbsent.
        EntryNode newBottom = new EntryNode(key, value);
        count++;
        // An empty map has a null tail and a null head, so the new node becomes both.
        if (tail == null) {
            // empty list
            head = newBottom;
            tail = newBottom;
        } else {
            tail.next = newBottom;
            newBottom.prev = tail;
            tail = newBottom;
        }

        return newBottom;
    }

    public Object putIfAbsent(Object key, Object objectValue) {
        // An existing key keeps its value and its position, and the new value is discarded.
        EntryNode node = findNode(key);
        if (node != null) {
            return node.value;
        }
        appendNode(key, objectValue);
        return null;
    }

    public int hashCode() {
        int h = 0;
        Iterator i = iterator();
        while (i.hasNext()) {
            // The sum of entry hashes does not depend on order. That is consistent with the
            // order-sensitive equals, because equal maps always hold the same entries.
            h += i.next().hashCode();
        }
        return h;
    }

    public Iterator iterator() {
        // The end bound is the tail at this moment, so entries appended during iteration are not
        // visited; cursor() visits them.
        AscendingIterator iter = new AscendingIterator(head, tail);
        iterators.put(iter, Boolean.FALSE);
        return iter;
    }

    public Object remove(Object key) {
        EntryNode node = findNode(key);
        if (node == null) {
            return null;
        } else {
            count--;
        }
        // Listeners run before the node is unlinked, so they can still follow node.prev and
        // node.next to step past it. Unlinking first would leave iterators holding a detached
        // node.
        if (!iterators.isEmpty()) {
            for (NodeRemovalListener listener : (Set<NodeRemovalListener>) iterators.keySet()) {
                listener.onRemove(node);
            }
        }
        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            head = node.next;
        }

        if (node.next != null) {
            node.next.prev = node.prev;
        } else {
            tail = node.prev;
        }

        // Clearing the links detaches the node completely, so anything still holding it sees no
        // neighbours.
        node.next = null;
        node.prev = null;
        return node.value;
    }

    public int size() {
        return count;
    }

    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append("[");
        Iterator i = iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            result.append(e.toString());
            if (i.hasNext()) {
                result.append(", ");
            }
        }
        result.append("]");
        return result.toString();
    }

    /**
     * Listener notified when a node is removed from this map
     */
    public abstract static class NodeRemovalListener {
        /**
         * @param entry entry which is being removed
         */
        abstract void onRemove(EntryNode entry);
    }

    /**
     * Doubly linked entry holding an immutable key and value
     */
    static class EntryNode implements Map.Entry {
        final Object key;
        final Object value;
        EntryNode next;
        EntryNode prev;

        EntryNode(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof EntryNode)) {
                return false;
            }
            EntryNode that = (EntryNode) o;
            // Key and value are both dereferenced here and in hashCode, so an entry with a null
            // key or value cannot be compared or hashed.
            return !(!this.key.equals(that.key) || !this.value.equals(that.value));
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public int hashCode() {
            // Same formula as the Map.Entry contract. Example: key hash 6 and value hash 3 give 5.
            return this.key.hashCode() ^ this.value.hashCode();
        }

        /**
         * Throws an UnsupportedOperationException; entries can not be modified.
         */
        public Object setValue(Object value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Iterates over entries in the order that entries were inserted
     */
    static class AscendingIterator extends AbstractEntryIterator {

        AscendingIterator(EntryNode start, EntryNode end) {
            super(start, end);
        }

        EntryNode prevOf(EntryNode node) {
            return node.prev;
        }

        EntryNode nextOf(EntryNode node) {
            return node.next;
        }
    }

    /**
     * Iterates over entries in the reverse order that entries were inserted
     */
    private static class DescendingIterator extends AbstractEntryIterator {

        DescendingIterator(EntryNode start, EntryNode end) {
            super(start, end);
        }

        /**
         * The directions are swapped so the shared base class walks from newest to oldest.
         */
        EntryNode prevOf(EntryNode node) {
            return node.next;
        }

        EntryNode nextOf(EntryNode node) {
            return node.prev;

        }
    }

    /**
     * Never throws concurrent modification and allows removal of any node while iteration is in process.
     */
    public class CursorIterator extends NodeRemovalListener implements Iterator {

        /**
         * This is an inner class because it reads the map's live head. atStart means next() has
         * not yet returned anything.
         */
        private boolean atStart = true;
        private EntryNode current;

        CursorIterator() {
        }

        /**
         * When the current node is removed, step back to its predecessor so the next call lands on
         * the removed node's successor. Removing the head this way resets to the start, so next()
         * returns the new head.
         */
        void onRemove(EntryNode removedNode) {
            if (removedNode == current) {
                current = current.prev;
                atStart = current == null;
            }
        }

        public Map.Entry next() {
            if (atStart) {
                atStart = false;
                current = head;
            } else {
                // Returns null past the end instead of throwing NoSuchElementException.
                current = (current == null) ? null : current.next;
            }

            return current;
        }

        public boolean hasNext() {
            if (atStart) {
                return (head != null);
            } else {
                // Reads current.next live, so entries appended while iterating are still visited.
                return (current != null && current.next != null);
            }
        }
    }

    /**
     * Iterates from a start node to an end node and keeps both valid when nodes are removed.
     */
    private abstract static class AbstractEntryIterator extends NodeRemovalListener implements Iterator {

        /**
         * end is the last node to return. next is the node the following call returns, or null
         * when exhausted.
         */
        EntryNode end;
        EntryNode next;

        AbstractEntryIterator(EntryNode start, EntryNode end) {
            this.end = end;
            next = start;
        }

        private EntryNode advance() {
            // Stops after handing out the end node. A null end means removals emptied the range.
            if (next == end || end == null) {
                return null;
            } else {
                return nextOf(next);
            }
        }

        abstract EntryNode prevOf(EntryNode node);

        abstract EntryNode nextOf(EntryNode node);

        public void onRemove(EntryNode node) {
            // Removing the only node left in the range ends the iteration.
            if (end == node && node == next) {
                next = null;
                end = null;
            }
            // Move the end bound one step back towards the start so it stays on a linked node.
            // This runs before advance() below, which compares against the updated end.
            if (end == node) {
                end = prevOf(end);
            }
            // Skip over the removed node while its links are still intact.
            if (next == node) {
                next = advance();
            }
        }

        /**
         * Returns null when exhausted rather than throwing NoSuchElementException.
         */
        public Map.Entry next() {
            EntryNode current = next;
            next = advance();
            return current;
        }

        public boolean hasNext() {
            return (next != null);
        }
    }
}
