/*
 * Exposes a ViewGroup's direct children and its descendants as iterables. children walks the live
 * group by index, and descendants pairs that walk with ViewDescendantMapper inside a
 * FlatteningIterator. Each call to iterator starts a fresh walk.
 */
package com.cymelia.mobileprint;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public abstract class ViewGroupIterables {
  public static final IterableCollection children(final ViewGroup viewGroup) {
    return new IterableCollection() {
      public Iterator iterator() {
        return ViewGroupIterables.childIterator(viewGroup);
      }
    };
  }

  public static final IterableCollection descendants(final ViewGroup viewGroup) {
    return new IterableCollection() {
      public Iterator iterator() {
        return new FlatteningIterator(children(viewGroup).iterator(), ViewDescendantMapper.INSTANCE);
      }
    };
  }

  public static final Iterator childIterator(final ViewGroup viewGroup) {
    final class ChildIterator implements Iterator, PrintEventMarker2 {
      /**
       * Position of the next child; the group is read live, so adding or removing children during
       * iteration shifts what comes next.
       */
      private int index;

      public View next() {
        View next = viewGroup.getChildAt(index++);
        if (next == null) {
          // getChildAt returns null for an index past the end, and that is turned into an
          // exception here.
          throw new IndexOutOfBoundsException();
        }
        return next;
      }

      public boolean hasNext() {
        return index < viewGroup.getChildCount();
      }

      public void remove() {
        // Removes the child last returned and steps the index back, so the child that slid into
        // its slot is not skipped: after next returns index 2, remove deletes child 2 and resets
        // index to 2.
        viewGroup.removeViewAt(--index);
      }
    }

    return new ChildIterator();
  }
}
