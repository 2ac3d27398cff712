/*
 * Models a context as a set of elements addressed by Key. ContextHelper.plus folds the right
 * context into the left one element at a time, so an element from the right replaces any left
 * element with the same key. ElementHelper makes an element act as a context that holds only
 * itself.
 */
package com.cymelia.mobileprint

interface CoroutineContext {
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    operator fun get(key: Key): Element?
    operator fun plus(context: CoroutineContext): CoroutineContext
    fun minusKey(key: Key): CoroutineContext

    object ContextHelper {
        fun plus(left: CoroutineContext, context: CoroutineContext): CoroutineContext {
            // Adding EmptyCoroutineContext returns left as it is, without folding.
            return if (context == EmptyCoroutineContext) left else
                context.fold<CoroutineContext>(left,::accumulate)
        }

        // Keeps the continuation interceptor as the last element of the combined context.
        private fun accumulate(result: CoroutineContext, element: Element): CoroutineContext {
            // Removing the key first makes a repeated key replace the older element.
            val removed: CoroutineContext = result.minusKey(element.key)
            if (removed == EmptyCoroutineContext) return element
            val interceptor = removed[ContinuationInterceptor.Key]
            return if (interceptor == null)
                return CombinedContext(removed, element)
            else {
                val left: CoroutineContext = removed.minusKey(ContinuationInterceptor.Key)
                if (left == EmptyCoroutineContext) {
                    return CombinedContext(element, interceptor)
                } else return CombinedContext(CombinedContext(left, element), interceptor)
            }
        }
    }

    interface Key

    interface Element: CoroutineContext {
        override operator fun get(key: Key): Element?

        object ElementHelper {
            fun <R> fold(self: Element, initial: R, operation: (R, Element) -> R): R = operation(initial, self)

            operator fun get(self: Element, key: Key): Element? {
                return if (self.key == key) {
                    self
                } else {
                    null
                }
            }

            fun plus(self: Element, context: CoroutineContext): CoroutineContext =
                ContextHelper.plus(self, context);

            // Returning EmptyCoroutineContext here is what lets accumulate return the new element
            // on its own.
            fun minusKey(self: Element, key: Key): CoroutineContext =
                if (self.key == key) EmptyCoroutineContext else self
        }
        val key: Key
    }
}
