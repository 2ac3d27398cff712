package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;

/**
 * Empty base of ContextHolder, made with its context.
 */
public class ContextBase {
    public ContextBase(CoroutineContext context) {
    }
}
