/*
 * Read-only view over a StringList. Reads, size, raw access and toList go straight to the wrapped
 * list, and the mutators defined here and in its iterators throw UnsupportedOperationException.
 * Nothing is copied, so later changes to the wrapped list show through this view.
 */
package com.cymelia.mobileprint;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Wrap a StringList instance to make it read-only.
 */
public class ReadOnlyStringList extends AbstractList
        implements StringList, RandomAccess {

    /**
     * The wrapped list is fixed at construction, and every read is answered from it.
     */
    private final StringList delegate;

    public ReadOnlyStringList (StringList delegate) {
        this.delegate = delegate;
    }

    @Override
    public String get(int pos) {
        // Casts the delegate's element to String, so a non-String element fails here with
        // ClassCastException.
        return (String) delegate.get (pos);
    }

    @Override
    public void add (ItemSpec item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator iterator() {
        // Wraps the delegate's iterator so that a removal cannot pass through to the backing list.
        return new Iterator() {
            Iterator delegate = ReadOnlyStringList.this.delegate.iterator();

            @Override
            public String next() {
                return (String) this.delegate.next();
            }

            @Override
            public boolean hasNext() {
                return this.delegate.hasNext();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public ListIterator listIterator (int pos) {
        // Starts the delegate's list iterator at pos. Navigation and index queries are forwarded,
        // while add and set go through String-typed helpers that always throw.
        return new ListIterator() {
            ListIterator delegate = ReadOnlyStringList.this.delegate.listIterator (pos);

            public void addString (String value) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void add (Object value) {
                // The cast runs before the throw, so a non-String value fails with
                // ClassCastException instead of UnsupportedOperationException.
                this.addString((String) value);
            }

            @Override
            public String next() {
                return (String) this.delegate.next();
            }

            @Override
            public String previous() {
                return (String) this.delegate.previous();
            }

            public void setString (String value) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasNext() {
                return this.delegate.hasNext();
            }

            @Override
            public boolean hasPrevious() {
                return this.delegate.hasPrevious();
            }

            @Override
            public int nextIndex() {
                return this.delegate.nextIndex();
            }

            @Override
            public int previousIndex() {
                return this.delegate.previousIndex();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void set (Object value) {
                this.setString((String) value);
            }
        };
    }

    @Override
    public List toList() {
        return this.delegate.toList();
    }

    @Override
    public StringList readOnlyView() {
        // Already read-only, so it returns itself rather than adding another wrapper layer.
        return this;
    }

    @Override
    public Object getRaw(int i) {
        // Raw access skips the String cast that get applies.
        return this.delegate.getRaw(i);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }
}
