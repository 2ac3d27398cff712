/*
 * A context element type whose companion Key finds it in a context.
 */
package com.cymelia.mobileprint

interface ContinuationInterceptor : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key
}
