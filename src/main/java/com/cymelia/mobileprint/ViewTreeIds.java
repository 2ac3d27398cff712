/*
 * Holds one public static int; it is not final, so callers can reassign it.
 */
package com.cymelia.mobileprint;

public abstract class ViewTreeIds {

    public static int view_tree_view_model_store_owner = 2131362889;

}
