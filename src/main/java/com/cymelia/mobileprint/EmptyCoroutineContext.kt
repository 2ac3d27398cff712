/*
 * Acts as the neutral context: fold returns initial unchanged, get finds nothing, plus returns the
 * other context as it is, and minusKey returns this object.
 */
package com.cymelia.mobileprint

// The context with no elements.
object EmptyCoroutineContext : CoroutineContext {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun get(key: CoroutineContext.Key): CoroutineContext.Element? = null
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: CoroutineContext.Key): CoroutineContext = this
}
