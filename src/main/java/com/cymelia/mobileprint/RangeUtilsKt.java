/*
 * Static helpers for taking the min or max, clamping a value into a range, and building Kotlin
 * integer ranges and progressions.
 */
package com.cymelia.mobileprint;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

abstract class RangeUtilsKt extends RangeUtilsBase {

   public static int maxInt(int a, int b) {
      return a < b?b:a;
   }

   public static int minInt(int a, int b) {
      return a > b?b:a;
   }

   public static long minLong(long a, long b) {
      return a > b?b:a;
   }

   /**
    * Throws when the range is empty; otherwise coerceInRangeInt(12, 0, 10) gives 10 and (-3, 0,
    * 10) gives 0.
    */
   public static int coerceInRangeInt(int value, int minimum, int maximum) {
      if(minimum > maximum) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
      } else {
         return value < minimum?minimum:(value > maximum?maximum:value);
      }
   }

   public static long coerceInRangeLong(long value, long minimum, long maximum) {
      if(minimum > maximum) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
      } else {
         return value < minimum?minimum:(value > maximum?maximum:value);
      }
   }

   public static IntProgression createDownToProgression(int start,int endIncl) {
      // Counts from start down to endIncl inclusive in steps of -1; if start is below endIncl, the
      // progression is empty.
      return IntProgression.Companion.fromClosedRange(start, endIncl, -1);
   }

   public static IntRange createUntilRange(int start, int endExl) {
      // endExl - 1 would overflow for Int.MIN_VALUE, so that case returns the empty range; (0, 3)
      // gives 0..2.
      return endExl <= -2147483648 ?IntRange.Companion.getEMPTY():new IntRange(start, endExl - 1);
   }
}
