/*
 * Keeps a list of menu providers, passes each menu callback to them in the order they were added,
 * and runs the invalidate callback whenever the list changes. A provider can be tied to a
 * lifecycle in one of two ways. One way removes it on destroy. The other adds it and hides it as
 * the lifecycle moves across a chosen state. The map keeps at most one lifecycle binding per
 * provider, and registering a provider again unbinds and replaces its old binding.
 */
package com.cymelia.mobileprint;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuHostHelper {
    /**
     * The copy-on-write list lets the menu loops iterate over a snapshot even if a provider is
     * added or removed during a callback.
     */
    private final CopyOnWriteArrayList providers = new CopyOnWriteArrayList();
    /**
     * Maps each provider to its LifecycleBinding, so a later registration or removal can detach
     * the old observer.
     */
    private final Map providerLifecycles = new HashMap();
    /**
     * Runs after each change to the provider list so the host can rebuild its menu.
     */
    private final Runnable invalidateMenu;

    public MenuHostHelper(Runnable runnable) {
        this.invalidateMenu = runnable;
    }

    /**
     * Only ON_DESTROY is acted on, and it removes the provider together with its binding and
     * observer.
     */
    private void onLifecycleDestroy(MenuProvider menuProvider, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.removeMenuProvider(menuProvider);
        }
    }

    // Adds the provider when the lifecycle reaches the given state and hides it again when it drops below it
    private void onStateEvent(Lifecycle.State state, MenuProvider menuProvider, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Example: for state STARTED, ON_START adds the provider; ON_STOP only drops it from the
        // list and keeps the binding; ON_DESTROY removes it along with its binding.
        if (event == Lifecycle.Event.upTo(state)) {
            this.addMenuProvider(menuProvider);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            this.removeMenuProvider(menuProvider);
        } else if (event == Lifecycle.Event.downFrom(state)) {
            // The binding stays attached here, so when the lifecycle reaches the state again the
            // provider is added back.
            this.providers.remove(menuProvider);
            this.invalidateMenu.run();
        }
    }

    /**
     * There is no duplicate check: adding the same provider twice lists it twice, and one remove
     * call drops only the first entry.
     */
    public void addMenuProvider(MenuProvider menuProvider) {
        this.providers.add(menuProvider);
        this.invalidateMenu.run();
    }

    public void addMenuProviderWithLifecycle(MenuProvider menuProvider, LifecycleOwner lifecycleOwner) {
        // The provider is shown at once, whereas the state variant adds it only through lifecycle
        // events.
        this.addMenuProvider(menuProvider);
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        // Any earlier binding for this provider is detached first, so only one observer per
        // provider remains attached.
        LifecycleBinding lifecycleBinding = (LifecycleBinding) this.providerLifecycles.remove(menuProvider);
        if (lifecycleBinding != null) {
            lifecycleBinding.unbind();
        }
        LifecycleEventObserver observer = (owner, event) -> this.onLifecycleDestroy(menuProvider, owner, event);
        // Constructing the binding registers the observer with the lifecycle right away.
        this.providerLifecycles.put(menuProvider, new LifecycleBinding(lifecycle, observer));
    }

    public void addMenuProviderWithState(MenuProvider menuProvider, LifecycleOwner lifecycleOwner, Lifecycle.State state) {
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        LifecycleBinding lifecycleBinding = (LifecycleBinding) this.providerLifecycles.remove(menuProvider);
        if (lifecycleBinding != null) {
            lifecycleBinding.unbind();
        }
        LifecycleEventObserver observer = (owner, event) -> this.onStateEvent(state, menuProvider, owner, event);
        // A lifecycle delivers catch-up events to a new observer, so if the lifecycle is already
        // at or past the state, the provider is added immediately.
        this.providerLifecycles.put(menuProvider, new LifecycleBinding(lifecycle, observer));
    }

    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        // Providers are called in the order they were added.
        for (MenuProvider menuProvider : (CopyOnWriteArrayList<MenuProvider>) this.providers) {
            menuProvider.onCreateMenu(menu, menuInflater);
        }
    }

    public void onPrepareMenu(Menu menu) {
        for (MenuProvider menuProvider : (CopyOnWriteArrayList<MenuProvider>) this.providers) {
            menuProvider.onPrepareMenu(menu);
        }
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        // Stops at the first provider that handles the item and returns true; returns false if
        // none handles it or the list is empty.
        for (MenuProvider menuProvider : (CopyOnWriteArrayList<MenuProvider>) this.providers) {
            if (!menuProvider.onMenuItemSelected(menuItem)) continue;
            return true;
        }
        return false;
    }

    public void onMenuClosed(Menu menu) {
        for (MenuProvider menuProvider : (CopyOnWriteArrayList<MenuProvider>) this.providers) {
            menuProvider.onMenuClosed(menu);
        }
    }

    /**
     * Also detaches any lifecycle observer, and runs the invalidate callback even when the
     * provider was not in the list.
     */
    public void removeMenuProvider(MenuProvider menuProvider) {
        this.providers.remove(menuProvider);
        LifecycleBinding lifecycleBinding = (LifecycleBinding) this.providerLifecycles.remove(menuProvider);
        if (lifecycleBinding != null) {
            lifecycleBinding.unbind();
        }
        this.invalidateMenu.run();
    }

    /**
     * Pairs a lifecycle with one observer and attaches the observer in the constructor, so
     * creating a binding is what starts the observation.
     */
    private static class LifecycleBinding {
        final Lifecycle lifecycle;
        private LifecycleEventObserver observer;

        LifecycleBinding(Lifecycle lifecycle, LifecycleEventObserver observer) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            lifecycle.addObserver(observer);
        }

        void unbind() {
            this.lifecycle.removeObserver(this.observer);
            // The reference is cleared after the observer is removed from the lifecycle.
            this.observer = null;
        }
    }

}
