/*
 * Two-argument fold step, shared through one static instance, that adds a single element to an
 * accumulated coroutine context. It rebuilds a copyable context element by element when contexts
 * are merged.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.Lambda;

final class CombineElement extends Lambda implements BinaryFunction
{
    public static final CombineElement INSTANCE;
    
    CombineElement() {
        super(2);
    }
    
    public final CoroutineContext foldElement(final CoroutineContext coroutineContext, final CoroutineContext.Element element) {
        return coroutineContext.plus(element);
    }

    @Override
    public Object invoke(final Object o, final Object o1) {
        // Casts the untyped fold arguments to a context and an element; arguments of any other
        // type throw ClassCastException.
        return foldElement((CoroutineContext) o, (CoroutineContext.Element) o1);
    }
    
    static 
    {
        INSTANCE = new CombineElement();
    }
}
