/*
 * A public static int field named after a view id resource.
 */
package com.cymelia.mobileprint;

public abstract class ViewIdResources {
    public static int view_tree_lifecycle_owner = 2131362886;
}
