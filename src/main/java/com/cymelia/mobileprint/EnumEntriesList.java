/*
 * Presents a fixed array of enum constants as a read-only Kotlin list. Lookups use each constant's
 * ordinal as its index. contains and indexOf read only the slot at that ordinal and match only if
 * that exact constant sits there. This gives constant-time lookups but assumes the array holds the
 * constants in ordinal order. When serialized, an EnumEntriesSerializationProxy is written in
 * place of this object.
 */
package com.cymelia.mobileprint;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntriesSerializationProxy;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

final class EnumEntriesList extends AbstractList implements JobList, Serializable {
    private final Enum[] entries;

    public EnumEntriesList(Enum[] eArr) {
        Intrinsics.checkNotNullParameter(eArr, "entries");
        this.entries = eArr;
    }

    private final Object writeReplace() {
        return new EnumEntriesSerializationProxy(this.entries);
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Enum) {
            return containsEnum((Enum) obj);
        }
        return false;
    }

    public boolean containsEnum(Enum e) {
        Intrinsics.checkNotNullParameter(e, "element");
        // getOrNull returns null for an ordinal past the end, and null never equals e. So a
        // constant whose ordinal is out of range, or whose slot holds another constant, gives
        // false instead of throwing.
        return ((Enum) ArraysKt.getOrNull(this.entries, e.ordinal())) == e;
    }

    @Override
    public Enum get(int i) {
        // Throws IndexOutOfBoundsException for any i outside 0 to size minus 1.
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(i, this.entries.length);
        return this.entries[i];
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof Enum) {
            return indexOfEnum((Enum) obj);
        }
        return -1;
    }

    public int indexOfEnum(Enum e) {
        Intrinsics.checkNotNullParameter(e, "element");
        int ordinal = e.ordinal();
        // For example, with entries [A, B], B has ordinal 1 and entries[1] is B, so the result is
        // 1. A constant whose slot holds a different value gives -1.
        return ((Enum) ArraysKt.getOrNull(this.entries, ordinal)) != e ? -1 : ordinal;
    }

    public int indexOfEnumChecked(Enum e) {
        Intrinsics.checkNotNullParameter(e, "element");
        return indexOf(e);
    }

    /**
     * Because the lookup checks only the ordinal slot, the last match is the same as the first, so
     * this reuses indexOf.
     */
    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Enum) {
            return indexOfEnumChecked((Enum) obj);
        }
        return -1;
    }
}
