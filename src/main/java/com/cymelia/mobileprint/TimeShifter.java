/*
 * RetryStrategy whose atOffset returns another RetryStrategy for a given long offset.
 */
package com.cymelia.mobileprint;

public interface TimeShifter extends RetryStrategy {
  RetryStrategy atOffset(long offset);
}
