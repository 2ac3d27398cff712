/*
 * Lets MenuProvider objects be registered with a host and later removed.
 */
package com.cymelia.mobileprint;

public interface MenuHost {
    void addMenuProvider(MenuProvider provider);

    void removeMenuProvider(MenuProvider provider);
}
