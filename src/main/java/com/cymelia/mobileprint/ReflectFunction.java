package com.cymelia.mobileprint;

import java.util.List;
import java.util.Map;

/**
 * Represents a Kotlin function, method, constructor, or lambda.
 */
public interface ReflectFunction extends ReflectElement {
   List getParameters();

   ReflectType getReturnType();

   List getTypeParameters();

   /**
    * call takes arguments by position. callBy takes them in a map, keyed per parameter.
    */
   Object call(Object... args);

   Object callBy(Map arguments);

   ReflectVisibility getVisibility();

   boolean isFinal();

   boolean isOpen();

   boolean isAbstract();

   boolean isSuspend();
}
