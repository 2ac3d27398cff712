package com.cymelia.mobileprint;

/**
 * A strategy that decides as its delegate does, under its own delay.
 */
final class DelayedRetryStrategy implements RetryStrategy {
  private final long delayMillis;
  private final RetryStrategy delegate;

  DelayedRetryStrategy(long delayMillis, RetryStrategy delegate) {
    this.delayMillis = delayMillis;
    this.delegate = delegate;
  }

  @Override
  public RetryDecision decide(RetryContext retryContext) {
    return delegate.decide(retryContext);
  }

  @Override
  public long getDelayMillis() {
    return delayMillis;
  }
}
