package com.cymelia.mobileprint;

import java.util.List;

/**
 * A static utility class for lists.
 *
 */
public abstract class ListUtils {
   /**
    * Returns a list holding only the given element.
    *
    * @param element  the single element of the list.
    * @return  list of the element.
    */
   public static List listOf(Object element) {
      // The element is stored as given, so null is accepted.
      return ArrayListUtil.toList(new Object[]{element});
   }
}
