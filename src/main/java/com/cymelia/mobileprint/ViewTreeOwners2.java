/*
 * Stores a SavedStateRegistryOwner as a view tag under the view-tree saved-state key, after
 * checking the view with NullChecks.
 */
package com.cymelia.mobileprint;

import android.view.View;
import androidx.savedstate.SavedStateRegistryOwner;

public abstract class ViewTreeOwners2 {
    public static final void set(View view, SavedStateRegistryOwner owner) {
        NullChecks.checkNotNullParameter(view, "<this>");
        // A null owner is stored as given, which clears this tag.
        view.setTag(ResourceIds.view_tree_saved_state_registry_owner, owner);
    }
}
