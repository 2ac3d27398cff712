/*
 * Wraps an ExecutorService as a coroutine dispatcher whose coroutines run on that executor's
 * threads.
 */
package com.cymelia.mobileprint

import java.util.concurrent.ExecutorService
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object ExecutorCoroutines {
    fun asDispatcher(executor: ExecutorService): ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()
}
