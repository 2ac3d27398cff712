package com.cymelia.mobileprint;

/**
 * The options a PrintRequest carries; a new request starts with DEFAULT.
 */
public final class JobOptions {
    public static final JobOptions DEFAULT = new JobOptions();

    private JobOptions() {
    }
}
