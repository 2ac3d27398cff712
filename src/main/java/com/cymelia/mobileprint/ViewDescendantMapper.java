/*
 * Kotlin function object that maps a view to an iterator over its direct children, or to null when
 * the view is not a ViewGroup. Its single instance is passed, with a group's children, into a
 * FlatteningIterator by ViewGroupIterables.descendants.
 */
package com.cymelia.mobileprint;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ViewDescendantMapper extends Lambda implements Function1 {
   public static final ViewDescendantMapper INSTANCE = new ViewDescendantMapper();

   ViewDescendantMapper() {
      // 1 is the arity Kotlin's Lambda base class expects for a one-argument function.
      super(1);
   }

   public final Iterator mapToDescendants(final View view) {
      ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
      Iterator iterator = null;
      if (viewGroup != null) {
         IterableCollection children = ViewGroupIterables.children(viewGroup);
         if (children != null) {
            iterator = children.iterator();
         }
      }
      return iterator;
   }

   @Override
   public Object invoke(Object o) {
      // The argument must be a View, or the cast throws.
      return mapToDescendants((View) o);
   }
}
