/*
 * Continuation that keeps a saved context and state pair in a ThreadLocal, together with a flag.
 * The constructor saves the pair through setThreadContext. P0 restores the pair if present, clears
 * it, and resumes the wrapped continuation with the converted result. In a finally block it passes
 * the earlier value back to uv2.a, unless the returned instance's canReleaseContext returns false.
 */
package com.cymelia.mobileprint;

public final class ThreadLocalContinuation extends og2 {
    private final ThreadLocal contextHolder = new ThreadLocal<>();
    /**
     * Volatile, so the flag is seen on every thread, while the ThreadLocal pair is visible only on
     * the thread that set it.
     */
    private volatile boolean threadLocalIsSet;

    public ThreadLocalContinuation(lw context, mv completion) {
        super(context.b(wz2.c) == null ? context.A(wz2.c) : context, completion);
        if (!(completion.getContext().b(ov.b_3) instanceof ow)) {
            Object state = uv2.c(context, null);
            uv2.a(context, state);
            setThreadContext(context, state);
        }
    }

    @Override // com.cymelia.mobileprint.og2
    protected void P0(Object state) {
        if (this.threadLocalIsSet) {
            // Restore the thread context saved when this continuation was created
            vx1 saved = (vx1) this.contextHolder.get();
            if (saved != null) {
                uv2.a((lw) saved.a(), saved.b());
            }
            this.contextHolder.remove();
        }
        Object result = xr.a(state, this.f);
        mv continuation = this.f;
        lw context = continuation.getContext();
        ThreadLocalContinuation undispatched = null;
        Object oldValue = uv2.c(context, null);
        if (oldValue != uv2.a_4) {
            undispatched = mw.g(continuation, context, oldValue);
        }
        try {
            this.f.resumeWith(result);
            zz2 unit = zz2.a;
        } finally {
            if (undispatched == null || undispatched.canReleaseContext()) {
                uv2.a(context, oldValue);
            }
        }
    }

    public final boolean canReleaseContext() {
        boolean z = true;
        // Returns false only when the flag is set and this thread holds no saved pair; the
        // ThreadLocal is cleared in every case.
        if (!this.threadLocalIsSet || this.contextHolder.get() != null) {
            z = false;
        }
        this.contextHolder.remove();
        return !z;
    }

    public final void setThreadContext(lw context, Object state) {
        this.threadLocalIsSet = true;
        this.contextHolder.set(oy2.a(context, state));
    }
}
