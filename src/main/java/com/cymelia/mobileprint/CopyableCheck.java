/*
 * Fold step used to test whether a context is copyable. It returns the accumulated boolean
 * unchanged whatever the element is, so a fold that starts from FALSE ends with FALSE.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.Lambda;

final class CopyableCheck extends Lambda implements BinaryFunction
{
    public static final CopyableCheck INSTANCE;
    
    CopyableCheck() {
        super(2);
    }
    
    public final Boolean foldCopyable(final boolean b, final CoroutineContext.Element element) {
        return b;
    }

    @Override
    public Object invoke(final Object o, final Object o1) {
        // Unboxes the accumulator before the call, so a null accumulator would throw
        // NullPointerException.
        return foldCopyable((Boolean) o, (CoroutineContext.Element) o1);
    }
    
    static 
    {
        INSTANCE = new CopyableCheck();
    }
}
