/*
 * Abstract base for a menu action provider: subclasses supply the action view, default action,
 * submenu preparation and visibility rules, while this class keeps an optional visibility listener
 * that notifyVisibilityChanged forwards to. reset clears both stored listeners, so later
 * notifications reach no one until setVisibilityListener is called again.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public abstract class ActionProviderWrapper {
    private ProviderVisibilityListener providerVisibilityListener;
    private final Context context;
    private VisibilityListener visibilityListener;

    public interface ProviderVisibilityListener {
        void onActionProviderVisibilityChanged(boolean z);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean z);
    }

    public abstract boolean hasSubMenu();

    public abstract boolean isVisible();

    public abstract View onCreateActionView(MenuItem menuItem);

    public abstract boolean onPerformDefaultAction();

    public abstract void onPrepareSubMenu(SubMenu subMenu);

    public abstract void setSubUiVisibilityListener(ProviderVisibilityListener providerVisibilityListener);

    public ActionProviderWrapper(Context context) {
        this.context = context;
    }

    public void reset() {
        this.providerVisibilityListener = null;
        this.visibilityListener = null;
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Does nothing when no listener is set, for example after reset.
     */
    public void notifyVisibilityChanged(boolean z) {
        VisibilityListener visibilityListener = this.visibilityListener;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(z);
        }
    }

    public abstract boolean overridesItemVisibility();
}
