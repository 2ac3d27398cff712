/*
 * Caches one MenuItemWrapperICS per SupportMenuItem, keyed by the original item, so repeated
 * lookups return the same wrapper. removeGroup and removeItem drop cache entries whose key has the
 * given group or item id, and clearCaches empties both maps. Items that are not SupportMenuItem,
 * and sub menus, are returned as given.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;

abstract class MenuWrapper {
    final Context context;
    private SimpleArrayMap menuItemCache;
    private SimpleArrayMap subMenuCache;

    MenuWrapper(Context context) {
        this.context = context;
    }

    /**
     * Only SupportMenuItem instances are wrapped; other items pass through. The cache is created on
     * first use.
     */
    final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem realItem = (SupportMenuItem)menuItem;
            if (this.menuItemCache == null) {
                this.menuItemCache = new SimpleArrayMap();
            }

            // The lookup key is the original item, matching the key that put uses below.
            MenuItem result = (MenuItem)this.menuItemCache.get(menuItem);
            if (result == null) {
                result = new MenuItemWrapperICS(this.context, realItem);
                this.menuItemCache.put(realItem, result);
            }

            return result;
        } else {
            return menuItem;
        }
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        return subMenu;
    }

    final void clearCaches() {
        if (this.menuItemCache != null) {
            this.menuItemCache.clear();
        }

        if (this.subMenuCache != null) {
            this.subMenuCache.clear();
        }

    }

    /**
     * Does nothing if no item has been wrapped yet.
     */
    final void removeGroup(int groupId) {
        if(menuItemCache == null) return;
        for (int i = 0; i < menuItemCache.size(); i++) {
            final SupportMenuItem item = (SupportMenuItem) menuItemCache.keyAt(i);
            if (item.getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                // Decrementing i re-checks the same index after removeAt shifts later entries
                // down, so adjacent matches are all removed.
                i--;
            }
        }
    }

    final void removeItem(int id) {
        if(menuItemCache == null) return;
        final int size = menuItemCache.size();
        // Only the first entry with the id is removed, and the loop exits right after, so the size
        // read before the loop stays valid.
        for (int i = 0; i < size; i++) {
            final SupportMenuItem item = (SupportMenuItem) menuItemCache.keyAt(i);
            if (item.getItemId() == id) {
                menuItemCache.removeAt(i);
                break;
            }
        }
    }
}
