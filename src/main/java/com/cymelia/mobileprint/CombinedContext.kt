/*
 * Stores a context as a chain, with left first and element last. fold visits left's elements
 * before element, get checks element first, and minusKey returns left when element matches, this
 * when nothing changed, and element alone once left is empty.
 */
package com.cymelia.mobileprint

// A context of the elements of left followed by element.
class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.Element
) : CoroutineContext {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun get(key: CoroutineContext.Key): CoroutineContext.Element? = element[key] ?: left[key]

    override fun plus(context: CoroutineContext): CoroutineContext =
        CoroutineContext.ContextHelper.plus(this, context)

    override fun minusKey(key: CoroutineContext.Key): CoroutineContext {
        // Only the last element is tested here, and the older ones are removed by the recursion
        // below.
        if (element[key] != null) return left
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft == EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }
}
