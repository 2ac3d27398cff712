package com.cymelia.mobileprint;

/**
 * Fixed retry settings: timeoutFor returns 0 whatever strategy it gets, the default timeout is
 * 6000, and the default decision is NO_RETRY.
 */
public abstract class RetryPolicy {
    static {
        // Makes sure RetryStrategy is initialized.
        RetryStrategy strategy = RetryStrategy.NONE;
    }

    public static long timeoutFor(RetryStrategy retryStrategy) {
        return 0L;
    }

    public static long getDefaultTimeout() {
        return 6000L;
    }

    public static RetryStrategy.RetryDecision getDefaultState(RetryStrategy.RetryContext retryContext) {
        return RetryStrategy.RetryDecision.NO_RETRY;
    }
}
