/*
 * Captures the current stack with a new Exception and passes it, with AppLogger's simple name, to
 * StackTraceUtils.findFrameAfter.
 */
package com.cymelia.mobileprint;

public final class CallerLocator {
    public final StackTraceElement getCallerStackFrame() {
        return StackTraceUtils.findFrameAfter(new Exception(), AppLogger.class.getSimpleName());
    }
}
