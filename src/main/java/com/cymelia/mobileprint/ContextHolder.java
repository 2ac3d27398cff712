package com.cymelia.mobileprint;

public class ContextHolder extends ContextBase {
    private final ExecutionContext context;

    /**
     * request is accepted but not stored; only context is kept.
     */
    public ContextHolder(ExecutionContext context, ContextRequest request) {
        super(context);
        this.context = context;
    }
}
