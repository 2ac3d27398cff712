package com.cymelia.mobileprint;

/**
 * The strategy that never retries: {@link RetryStrategy#NONE}.
 */
final class NoRetryStrategy implements RetryStrategy {
  @Override
  public RetryDecision decide(RetryContext retryContext) {
    return RetryPolicy.getDefaultState(retryContext);
  }

  @Override
  public long getDelayMillis() {
    return RetryPolicy.timeoutFor(this);
  }
}
