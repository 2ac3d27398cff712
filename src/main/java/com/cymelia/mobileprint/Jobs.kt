package com.cymelia.mobileprint

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

object Jobs {
    fun newJob(): Job = Job()

    fun cancel(context: CoroutineContext) = context.cancel()

    // Null when the context holds no Job.
    fun isActive(context: CoroutineContext): Boolean? = context[Job]?.isActive
}
