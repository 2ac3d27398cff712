/*
 * A coroutine context key that also answers for a base key, using safeCast to turn an element into
 * this key's element type. The constructor collapses chains: given another ElementKey as base, it
 * stores that key's base, so nested keys all point at one root key.
 */
package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class ElementKey implements CoroutineContext.Key {
    private final CoroutineContext.Key baseKey;
    private final Function1 safeCast;

    public ElementKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        this.baseKey = baseKey instanceof ElementKey ? ((ElementKey) baseKey).baseKey : baseKey;
    }

    /**
     * True for this key itself or its stored root base key.
     */
    public final boolean matchesKey(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return key == this || this.baseKey == key;
    }

    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element) this.safeCast.invoke(element);
    }
}
