/*
 * Describes a retry policy: decide takes a RetryContext exposing the error, status and timestamp,
 * and returns a RetryDecision, while getDelayMillis gives the strategy's own delay. Three shared
 * strategies are prebuilt: NONE, a timeout-based policy and a retry policy. RetryDecision is an
 * immutable result with preset instances, and BackoffState turns a strategy into one shifted by
 * that strategy's delay.
 */
package com.cymelia.mobileprint;

@SuppressWarnings("Immutable")
public interface RetryStrategy {
  RetryDecision decide(RetryContext retryContext);
  long getDelayMillis();

  RetryStrategy NONE = new NoRetryStrategy();
  RetryStrategy DEFAULT_TIMEOUT =
      new RetryPolicy2.UnderreportRetryPolicy(RetryPolicy.getDefaultTimeout());

  RetryStrategy DEFAULT_RETRY =
      new RetryPolicy2(RetryPolicy.getDefaultTimeout());

  interface RetryContext {
    Throwable getError();
    int getStatus();
    long getTimestamp();
  }

  final class RetryDecision {
    public static final RetryDecision NO_RETRY = new RetryDecision(false, 0L);
    /**
     * Its delay comes from defaultDelayMillis, so this retries after 500 ms.
     */
    public static final RetryDecision RETRY_IMMEDIATELY = new RetryDecision(true);
    public static final RetryDecision RETRY_DELAYED = new RetryDecision(true,100L);
    public static RetryDecision COMPLETE_WITHOUT_FAILURE =
        new RetryDecision(false, 0L, true);

    private final boolean shouldRetry;
    private final boolean completeWithoutFailure;
    private final long delayMillis;

    private RetryDecision(boolean shouldRetry) {
      this(shouldRetry, defaultDelayMillis());
    }

    private RetryDecision(boolean shouldRetry, long delayMillis) {
      this(shouldRetry, delayMillis, false);
    }

    private RetryDecision(boolean shouldRetry, long delayMillis, boolean completeWithoutFailure) {
      this.shouldRetry = shouldRetry;
      this.delayMillis = delayMillis;
      // Completing without failure requires shouldRetry to be false; otherwise checkArgument
      // throws IllegalArgumentException, so (true, d, true) cannot be built.
      if (completeWithoutFailure) {
        androidx.core.util.Preconditions.checkArgument(
            !shouldRetry, "shouldRetry must be false when " + "completeWithoutFailure is set to true");
      }
      this.completeWithoutFailure = completeWithoutFailure;
    }

    public static long defaultDelayMillis() {
      return 500L;
    }


    public long getDelayMillis() {
      return this.delayMillis;
    }

    public boolean isCompleteWithoutFailure() {
      return completeWithoutFailure;
    }

    public boolean isShouldRetry() {
      return shouldRetry;
    }
  }

  final class BackoffState {
    private final RetryStrategy delegate;

    private long offset;

    public BackoffState(RetryStrategy delegate) {
      this.delegate = delegate;
      // The offset is read once here from the delegate and is not changed afterwards in this
      // class.
      offset = delegate.getDelayMillis();
    }

    /**
     * A TimeShifter delegate shifts itself via atOffset; any other strategy is wrapped, so a
     * delegate with a 200 ms delay becomes a DelayedRetryStrategy(200, delegate).
     */
    public RetryStrategy advance() {
      if (this.delegate instanceof TimeShifter) {
        return ((TimeShifter) this.delegate).atOffset(offset);
      } else {
        return new DelayedRetryStrategy(offset, this.delegate);
      }
    }
  }
}
