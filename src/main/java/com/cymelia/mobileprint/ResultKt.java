/*
 * Represents a failed result as a ResultWrapper.Failure holding a Throwable. throwOnFailure
 * rethrows that stored throwable unchanged, checked or not, and does nothing for any other value.
 */
package com.cymelia.mobileprint;

public abstract class ResultKt {
  public static final Object createFailure(Throwable exception) {
    return new ResultWrapper.Failure(exception);
  }

  public static final void throwOnFailure(Object result) {
    if (result instanceof ResultWrapper.Failure) {
      throw ResultKt.<RuntimeException>sneakyThrow(((ResultWrapper.Failure) result).exception);
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
