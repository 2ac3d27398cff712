package com.cymelia.mobileprint;

/**
 * Context element that stores and fetches a value on a context.
 */
public interface ResultCallback3 extends CoroutineContext.Element {

  /**
   * Stores the result to the given context.
   */
  void storeResult(CoroutineContext context, Object result);

  /**
   * Fetches the result from the given context.
   */
  Object fetchResult(CoroutineContext context);
}
