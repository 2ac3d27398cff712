package com.cymelia.mobileprint;

/**
 * A cache callback that is also told when its task starts, finishes or fails.
 */
public interface ResultCallback2 extends CacheCallback, TaskListener3 {
}
