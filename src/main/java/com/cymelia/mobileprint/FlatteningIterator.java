package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Walks a tree depth first: each element is returned, then the elements of the iterator that
 * childIterator gives for it (null for none), before its next sibling.
 */
final class FlatteningIterator implements Iterator {
   private final Function1 childIterator;
   private final List<Iterator> stack = new ArrayList<>();
   private Iterator iterator;

   FlatteningIterator(Iterator rootIterator, Function1 childIterator) {
      this.iterator = rootIterator;
      this.childIterator = childIterator;
   }

   @Override
   public boolean hasNext() {
      return iterator.hasNext();
   }

   @Override
   public Object next() {
      Object item = iterator.next();
      Iterator children = (Iterator) childIterator.invoke(item);
      if (children != null && children.hasNext()) {
         stack.add(iterator);
         iterator = children;
      } else {
         // Back up to the nearest parent that still has elements.
         while (!iterator.hasNext() && !stack.isEmpty()) {
            iterator = stack.remove(stack.size() - 1);
         }
      }
      return item;
   }
}
