/*
 * An immutable print request made of job options, a preview session, a target device and a
 * priority, normally assembled through Builder. A new Builder starts from JobOptions.DEFAULT and
 * priority 0, with session and target null. from(request) copies all four values, so a caller can
 * change a few of them and build a new request while the original stays unchanged.
 */
package com.cymelia.mobileprint;

public final class PrintRequest {
    private final JobOptions options;
    private final int priority;
    private final PreviewSize session;
    private final TargetDevice target;

    public static final class Builder {
        private JobOptions options;
        private int priority;
        private PreviewSize session;
        private TargetDevice target;

        public Builder() {
            this.options = JobOptions.DEFAULT;
            this.priority = 0;
        }

        private Builder(PrintRequest printRequest) {
            // Runs the defaults first; each of the four fields is then overwritten from the given
            // request.
            this();
            this.options = printRequest.getOptions();
            this.session = printRequest.getSession();
            this.target = printRequest.getTarget();
            this.priority = printRequest.getPriority();
        }

        public static Builder from(PrintRequest printRequest) {
            return new Builder(printRequest);
        }

        /**
         * Setters return the builder for chaining and check nothing, so a null value reaches the
         * built request as it is.
         */
        public final Builder setOptions(JobOptions options) {
            this.options = options;
            return this;
        }

        public final Builder setSession(PreviewSize previewResult) {
            this.session = previewResult;
            return this;
        }

        public final Builder setTarget(TargetDevice targetDevice) {
            this.target = targetDevice;
            return this;
        }

        public final Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Each build creates a fresh request from the current values, so one builder can produce
         * several requests.
         */
        public final PrintRequest build() {
            return new PrintRequest(this.options, this.session, this.target, this.priority);
        }
    }

    PrintRequest(JobOptions jobOptions, PreviewSize previewResult, TargetDevice targetDevice, int priority) {
        this.options = jobOptions;
        this.session = previewResult;
        this.target = targetDevice;
        this.priority = priority;
    }

    public final JobOptions getOptions() {
        return this.options;
    }

    public final PreviewSize getSession() {
        return this.session;
    }

    public final TargetDevice getTarget() {
        return this.target;
    }

    public final int getPriority() {
        return this.priority;
    }
}
