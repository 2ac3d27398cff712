package com.cymelia.mobileprint;

/**
 * The type with only one value: the Unit object.
 */
public final class Unit {
   /**
    * The single instance.
    */
   public static final Unit INSTANCE = new Unit();

   /**
    * Private so INSTANCE stays the only value of this type.
    */
   private Unit() {
   }

   @Override
   public String toString() {
      // Fixed text, identical for the single instance.
      return "kotlin.Unit";
   }
}
