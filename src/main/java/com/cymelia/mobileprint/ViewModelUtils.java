/*
 * Builds an androidx.lifecycle.p from the ViewModel class, store producer, factory producer and
 * extras provider. When factoryProducer is null, it falls back to the fragment's default ViewModel
 * provider factory.
 */
package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;

public abstract class ViewModelUtils {
    public static final ValueProvider createViewModelLazy(Fragment fragment, KClassRef viewModelClass, NoArgFunction storeProducer, NoArgFunction extrasProvider, NoArgFunction factoryProducer) {
        final class DefaultFactoryProducer extends Lambda implements NoArgFunction {
            DefaultFactoryProducer() {
                super(0);
            }

            @Override
            public final androidx.lifecycle.q.b invoke() {
                // The factory is read each time invoke is called, not when createViewModelLazy
                // runs.
                return fragment.getDefaultViewModelProviderFactory();
            }
        }
        NoArgFunction factoryPromise;
        if (factoryProducer == null) {
            factoryPromise = new DefaultFactoryProducer();
        } else {
            factoryPromise = factoryProducer;
        }
        return new androidx.lifecycle.p(viewModelClass, storeProducer, factoryPromise, extrasProvider);
    }
}
