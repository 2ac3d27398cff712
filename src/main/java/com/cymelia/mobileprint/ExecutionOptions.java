package com.cymelia.mobileprint;

/**
 * Options a block is submitted to ThrottledExecutor with; callers pass none (null).
 */
public interface ExecutionOptions {
}
