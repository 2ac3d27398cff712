/*
 * Keeps saved state for SavedStateHandles across save and restore. restoreState merges the bundle
 * from savedStateRegistry for this provider's key into savedState, once per save. consumeState
 * hands out one key's bundle and removes it. a() writes the unconsumed part plus each handle's
 * current bundle into a new Bundle.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class SavedStateHandlesProvider implements androidx.savedstate.a.c {
    /**
     * The handles are created lazily, on the first getHandles call.
     */
    private final ValueProvider handles;
    private Bundle savedState;
    private final androidx.savedstate.a savedStateRegistry;
    private boolean restored;

    public SavedStateHandlesProvider(androidx.savedstate.a savedStateRegistry, ViewModelStoreOwner viewModelStoreOwner) {
        Intrinsics.checkNotNullParameter(savedStateRegistry, "savedStateRegistry");
        Intrinsics.checkNotNullParameter(viewModelStoreOwner, "viewModelStoreOwner");
        this.savedStateRegistry = savedStateRegistry;
        this.handles = LazyFactory.lazy(new HandlesLazyInitializer(viewModelStoreOwner));
    }

    private SavedStateHandles getHandles() {
        return (SavedStateHandles) this.handles.getValue();
    }

    // Saves every non-empty handle state on top of the not yet consumed restored state.
    @Override
    public Bundle a() {
        Bundle savedStateBundle = new Bundle();
        Bundle consumedState = this.savedState;
        // Copied first so a handle's current bundle written below replaces an older copy under the
        // same key.
        if (consumedState != null) {
            savedStateBundle.putAll(consumedState);
        }
        for (Map.Entry entry : (Set<Map.Entry>) getHandles().getLiveDataMap().entrySet()) {
            String key = (String) entry.getKey();
            Bundle store = ((androidx.lifecycle.l) entry.getValue()).c().a();
            if (!Intrinsics.areEqual(store, Bundle.EMPTY)) {
                savedStateBundle.putBundle(key, store);
            }
        }
        // Clearing restored makes the next restoreState merge from savedStateRegistry again.
        this.restored = false;
        return savedStateBundle;
    }

    public final Bundle consumeState(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        restoreState();
        Bundle bundle = this.savedState;
        // Example: with keys x and y saved, consumeState("x") returns x's bundle and leaves {y}. A
        // second call for x returns null, and consuming y then sets savedState to null.
        Bundle consumedState = bundle != null ? bundle.getBundle(key) : null;
        Bundle bundle2 = this.savedState;
        if (bundle2 != null) {
            bundle2.remove(key);
        }
        Bundle bundle3 = this.savedState;
        if (bundle3 != null) {
            if (bundle3.isEmpty()) {
                this.savedState = null;
            }
        }
        return consumedState;
    }

    public final void restoreState() {
        if (!this.restored) {
            Bundle consumedState = this.savedStateRegistry.b("androidx.lifecycle.internal.SavedStateHandlesProvider");
            Bundle combinedBundle = new Bundle();
            Bundle bundle = this.savedState;
            if (bundle != null) {
                combinedBundle.putAll(bundle);
            }
            // Applied last, so for a key present in both, the registry's bundle wins.
            if (consumedState != null) {
                combinedBundle.putAll(consumedState);
            }
            this.savedState = combinedBundle;
            this.restored = true;
            getHandles();
        }
    }
}
