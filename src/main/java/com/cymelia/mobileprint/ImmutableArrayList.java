/*
 * Stores items in elements, with size counting the slots in use, so elements.length is the
 * capacity. Mutators check bounds against size, shift items with System.arraycopy and bump
 * modCount. When the array is full, the list grows to size*3/2+1.
 */
package com.cymelia.mobileprint;

import java.util.Arrays;
import java.util.RandomAccess;

/**
 * Array-backed random-access list. The shared empty instance is made
 * immutable; mutating calls check mutability first.
 */
final class ImmutableArrayList extends AbstractArrayList implements RandomAccess {
    /**
     * Shared by every empty() caller; the static block freezes it immediately after construction.
     */
    private static final ImmutableArrayList EMPTY = new ImmutableArrayList(new Object[0], 0);

    static {
        EMPTY.makeImmutable();
    }

    /**
     * Slots from size up to elements.length are spare capacity.
     */
    private Object[] elements;
    private int size;

    /**
     * Keeps the given array without copying it, so the new list owns that array.
     */
    private ImmutableArrayList(Object[] items, int size) {
        super();
        this.elements = items;
        this.size = size;
    }

    private static Object[] newArray(int size) {
        return new Object[size];
    }


    public static ImmutableArrayList empty() {
        return EMPTY;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    private String outOfBoundsMessage(int index) {
        return "Index:" + index + ", Size:" + this.size;
    }

    @Override
    public boolean add(Object object) {
        ensureIsMutable();
        // The growth formula gives 0→1, 4→7 and 10→16, so even an empty backing array gets one
        // slot.
        if (this.size == this.elements.length) {
            // Array needs to grow.
            this.elements = Arrays.copyOf(this.elements, this.size * 3 / 2 + 1);
        }
        this.elements[this.size++] = object;
        this.modCount++;
        return true;
    }

    @Override
    public ImmutableArrayList withCapacity(int newCapacity) {
        // Capacity may not drop below size, so no element is lost. The copy has a new array with
        // the same size, and its extra slots are null.
        if (newCapacity < this.size) throw new IllegalArgumentException();
        Object[] newArray = Arrays.copyOf(this.elements, newCapacity);
        return new ImmutableArrayList(newArray, size);
    }

    @Override
    public Object get(int index) {
        // The check uses size rather than the array length, so spare capacity slots cannot be
        // read.
        checkIndex(index);
        return this.elements[index];
    }


    @Override
    public Object remove(int index) {
        ensureIsMutable();
        checkIndex(index);
        Object oldValue = this.elements[index];
        // Counts the items after index; for example, size 5 with index 1 shifts 3 items left by
        // one.
        int numMoved = this.size - index - 1;
        if (numMoved > 0)
            System.arraycopy(this.elements, index + 1, this.elements, index,
                    numMoved);
        this.size--;
        this.modCount++;
        return oldValue;
    }

    @Override
    public Object set(int index, Object object) {
        ensureIsMutable();
        checkIndex(index);
        Object oldValue = this.elements[index];
        this.elements[index] = object;
        this.modCount++;
        return oldValue;
    }


    @Override
    public int size() {
        return this.size;
    }


    @Override
    public void add(int index, Object object) {
        ensureIsMutable();
        // index equal to size is allowed and appends at the end.
        if (index < 0 || index > this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        // With spare room, the tail shifts right in place. When the array is full, for example
        // size 4 and index 2, a new array of length 7 receives items 0–1, then items 2–3 at
        // positions 3–4, leaving position 2 free.
        if (this.size < this.elements.length) {
            System.arraycopy(this.elements, index, this.elements, index + 1, this.size - index);
        } else {
            Object[] newArray = newArray(this.size * 3 / 2 + 1);
            System.arraycopy(this.elements, 0, newArray, 0, index);
            System.arraycopy(this.elements, index, newArray, index + 1, this.size - index);
            this.elements = newArray;
        }
        this.elements[index] = object;
        this.size++;
        this.modCount++;
    }

}
