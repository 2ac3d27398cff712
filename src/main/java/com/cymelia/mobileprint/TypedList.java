package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An immutable snapshot of EmptyMarker objects that can be queried by runtime class. containsType
 * and filterByType match subclasses, while findByType needs the exact class and returns the first
 * hit or null.
 */
public class TypedList {
    private final List items;

    public TypedList(List list) {
        // Copying the list means later changes to the caller's list do not reach this one.
        this.items = new ArrayList(list);
    }

    public static String describeTypes(TypedList typedList) {
        ArrayList arrayList = new ArrayList();
        Iterator it = typedList.items.iterator();
        while (it.hasNext()) {
            // Every element is cast to EmptyMarker, so any other element throws
            // ClassCastException.
            arrayList.add(((EmptyMarker) it.next()).getClass().getSimpleName());
        }
        // For example, elements of classes A and B give "A | B", and an empty list gives "".
        return String.join(" | ", arrayList);
    }

    public boolean containsType(Class cls) {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            if (cls.isAssignableFrom(((EmptyMarker) it.next()).getClass())) {
                return true;
            }
        }
        return false;
    }

    public EmptyMarker findByType(Class cls) {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            EmptyMarker obj = (EmptyMarker) it.next();
            // Identity comparison means a subclass instance is skipped even though containsType
            // would count it.
            if (obj.getClass() == cls) {
                return obj;
            }
        }
        return null;
    }

    public List filterByType(Class type) {
        List arrayList = new ArrayList();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            EmptyMarker obj = (EmptyMarker) it.next();
            if (type.isAssignableFrom(obj.getClass())) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
