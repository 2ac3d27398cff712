/*
 * Reflection contract for a callable element: its parameters, type parameters, return type,
 * visibility and modifier flags, and invocation either positionally through call or through an
 * argument map with callBy.
 */
package com.cymelia.mobileprint;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KType;
import kotlin.reflect.KVisibility;

import java.util.List;
import java.util.Map;

/**
 * Represents a Kotlin function, method, constructor, or lambda.
 */
public interface ReflectFunction extends KAnnotatedElement {
   List getParameters();

   KType getReturnType();

   List getTypeParameters();

   Object call(Object... args);

   Object callBy(Map arguments);

   KVisibility getVisibility();

   boolean isFinal();

   boolean isOpen();

   boolean isAbstract();

   boolean isSuspend();
}
