/*
 * Builds a main-looper Handler that posts asynchronous messages and wraps it in HandlerContext
 * when the object initializes. If any step throws, mainDispatcher is null.
 */
package com.cymelia.mobileprint

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

object MainDispatcherHolder {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * runCatching turns any failure while building the handler or its context into null, so
     * callers must handle a missing dispatcher.
     */
    val mainDispatcher: AbstractCoroutineImpl? = runCatching {
        HandlerContext(createMainHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    fun createMainHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            // From API 28 the public static factory createAsync is looked up and called by
            // reflection. Older releases try the hidden three-argument constructor instead.
            if (Build.VERSION.SDK_INT >= 28) {
                return Handler::class.java
                    .getDeclaredMethod(
                        "createAsync",
                        Looper::class.java
                    ).invoke(null, looper) as Handler
            }
            val declaredConstructor: Constructor<Handler>
            try {
                declaredConstructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async handler
                return Handler(looper)
            }
            return declaredConstructor.newInstance(looper, null, true)
        }
        return Handler(looper)
    }
}
