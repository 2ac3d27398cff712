/*
 * Exposes one shared EmptyValue as the static default Value.
 */
package com.cymelia.mobileprint;

public abstract class DefaultHolder
{
  public static final Value defaultInstance = new EmptyValue();
}
