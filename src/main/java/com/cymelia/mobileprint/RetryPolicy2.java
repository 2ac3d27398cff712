package com.cymelia.mobileprint;

import androidx.camera.core.impl.CameraValidator;

public final class RetryPolicy2 implements TimeShifter {

    private final RetryStrategy delegate;

    /** Wraps a strategy that gives up when the status is 1 and retries immediately otherwise. */
    public RetryPolicy2(long delayMillis) {
        this.delegate = new DelayedRetryStrategy(delayMillis, new RetryStrategy() {
            @Override
            public long getDelayMillis() {
                return delayMillis;
            }

            @Override
            public RetryDecision decide(RetryContext retryContext) {
                return retryContext.getStatus() == 1
                        ? RetryDecision.NO_RETRY : RetryDecision.RETRY_IMMEDIATELY;
            }
        });
    }

    @Override
    public long getDelayMillis() {
        return delegate.getDelayMillis();
    }

    @Override
    public RetryStrategy atOffset(long delayMillis) {
        // Builds a fresh policy with the new delay instead of changing this one.
        return new RetryPolicy2(delayMillis);
    }

    @Override
    public RetryDecision decide(RetryContext retryContext) {
        return delegate.decide(retryContext);
    }

    /**
     * In some unfortunate case, the device might report fewer number of cameras than the actual.
     * To work around this issue, we finish this task when some cameras were found, although we
     * may have already reached the maximum number of retries.
     */
    public static final class UnderreportRetryPolicy implements TimeShifter {

        private final RetryStrategy delegate;

        public UnderreportRetryPolicy(long delayMillis) {
            this.delegate = new RetryPolicy2(delayMillis);
        }

        @Override
        public long getDelayMillis() {
            return delegate.getDelayMillis();
        }

        @Override
        public RetryStrategy atOffset(long delayMillis) {
            return new UnderreportRetryPolicy(delayMillis);
        }

        @Override
        public RetryDecision decide(RetryContext retryContext) {
            RetryDecision decision = delegate.decide(retryContext);
            // Any retry the base policy allows is reported as immediate, whatever delay it
            // carried.
            if (decision.isShouldRetry()) {
                return RetryDecision.RETRY_IMMEDIATELY;
            }

            Throwable error = retryContext.getError();
            // Reached only after the base policy has given up; the log line is written even when
            // the count is zero.
            if (error instanceof CameraValidator.CameraIdListIncorrectException) {
                Logger3.log("CameraX",
                        "The device might underreport the amount of the cameras. Finish the" +
                                " initialize task since we are already reaching the maximum number of" +
                                " retries.");

                // A positive count means some cameras were found, so initialization ends as
                // success; zero falls through to NO_RETRY.
                if (((CameraValidator.CameraIdListIncorrectException) error).getAvailableCameraCount() > 0) {
                    return RetryDecision.COMPLETE_WITHOUT_FAILURE;
                }
            }

            // Every other error, or no error at all, ends without retrying.
            return RetryDecision.NO_RETRY;
        }
    }
}
