package com.cymelia.mobileprint

import kotlin.coroutines.coroutineContext

abstract class AbstractFlow<out T : Any> : Flow<T> {
    final override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            doCollect(safeCollector)
        } finally {
            // Runs even when doCollect throws or is cancelled, so the collector is always
            // released.
            safeCollector.releaseIntercepted()
        }
    }

    abstract suspend fun doCollect(collector: FlowCollector<T>)
}
