/*
 * Runs a one-shot background job on coroutines, with start, run, progress and finish callbacks.
 * executeTask or executeOnExecutor picks a dispatcher and calls launchTask. launchTask moves
 * taskStatus from PENDING to RUNNING, runs onStart, then doRun on that dispatcher, then
 * onCancelled or onFinish, and marks the task FINISHED. cancel sets an atomic flag that is checked
 * between these steps.
 */
package com.cymelia.mobileprint

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext as runInContext
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

abstract class AsyncTaskBase : CoroutineScope, AutoCloseable {
    enum class TaskStatus {
        PENDING, RUNNING, FINISHED
    }

    override val coroutineContext: CoroutineContext = DefaultSchedulers.getSecondaryRecorder() + Jobs.newJob()
    var taskStatus = TaskStatus.PENDING
    private val cancelled = AtomicBoolean(false)
    private var result: Any? = null
    /**
     * Returns true only for the first call made before the task finishes. mayInterruptIfRunning is
     * unused, and a doRun that is already running is not stopped by the flag.
     */
    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        if (taskStatus != TaskStatus.FINISHED && !isCancelled()) {
            Jobs.cancel(coroutineContext)
            cancelled.set(true)
            log("Task has been cancelled.")
            return true
        }
        return false
    }

    override fun close() {
        // A null from Jobs.isActive counts as inactive. close leaves the cancelled flag and
        // taskStatus as they are.
        if (Jobs.isActive(coroutineContext) ?: false) Jobs.cancel(coroutineContext)
    }

    private fun launchTask(f: CoroutineDispatcher, vararg g: Any?) {
        // A task cancelled before it starts returns here without a word and stays PENDING.
        if (isCancelled()) return
        // A second start throws, because taskStatus is set to RUNNING before this call returns.
        if (TaskStatus.PENDING != taskStatus) {
            when (taskStatus) {
                TaskStatus.FINISHED -> throw IllegalStateException("Task has already been executed")
                TaskStatus.RUNNING -> throw IllegalStateException("Task is already running")
                else -> {

                }
            }
        }
        taskStatus = TaskStatus.RUNNING
        val coroutine = launch {
            log("onStart started")
            if (!isCancelled()) {
                onStart()
            }
            log("onStart finished")
            //Run task if it's not cancelled
            if (!isCancelled()) {
                log("doRun started")
                // If the task was cancelled before this point, result stays null and onCancelled
                // receives null.
                result = runInContext(f) {
                    // Called with no parameters, doRun gets a Void[], as the tasks that cast it read it.
                    return@runInContext if (g.isEmpty()) doRun(*arrayOfNulls<Void>(0)) else doRun(*g)
                }

                log("doRun finished")
            }
            // Checked again after doRun, so a cancel that comes during doRun still goes to
            // onCancelled, with doRun's result.
            if (isCancelled()) {
                onCancelled(result)
            } else {
                onFinish(result)
            }
            // Skipped if any earlier step throws, which leaves taskStatus at RUNNING.
            taskStatus = TaskStatus.FINISHED
        }
        coroutine.invokeOnCompletion { ex -> if (ex != null) log("failed with an exception: ${ex.message}.") }
    }

    private fun log(s: String) {
        Log.i("CoroutineAsync", s)
    }

    fun executeOnExecutor(vararg params: Any?): AsyncTaskBase {
        // Each call makes a new pool of at most one thread, with an unbounded queue.
        val executor = ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>());
        val executorCoroutineDispatcher = ExecutorCoroutines.asDispatcher(executor)
        launchTask(executorCoroutineDispatcher, *params)
        return this
    }

    fun executeTask(vararg params: Any?): AsyncTaskBase {
        launchTask(DefaultSchedulers.getTertiaryDispatcher(), *params)
        return this
    }

    fun isCancelled(): Boolean {
        return cancelled.get()
    }

    protected open fun onCancelled(result: Any?) {}
    protected open fun onFinish(result: Any?) {}
    protected open fun onProgressUpdate(vararg values: Any?) {}
    protected open fun onStart() {}
    protected abstract fun doRun(vararg params: Any?): Any?

    fun publishProgress(vararg e: Any?) {
        launch {
            // The flag is read when this coroutine runs, not when publishProgress is called.
            if (!isCancelled()) {
                onProgressUpdate(*e)
            }
        }
    }
}
