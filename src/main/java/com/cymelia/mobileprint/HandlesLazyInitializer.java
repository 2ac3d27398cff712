/*
 * Zero-arity function, built with super(0), whose invoke returns the SavedStateHandles for the
 * held ViewModelStoreOwner.
 */
package com.cymelia.mobileprint;

final class HandlesLazyInitializer extends Lambda implements NoArgFunction {
    final ViewModelStoreOwner viewModelStoreOwner;

    HandlesLazyInitializer(ViewModelStoreOwner viewModelStoreOwner) {
        super(0);
        this.viewModelStoreOwner = viewModelStoreOwner;
    }

    @Override
    public final SavedStateHandles invoke() {
        return androidx.lifecycle.m.e(this.viewModelStoreOwner);
    }
}
