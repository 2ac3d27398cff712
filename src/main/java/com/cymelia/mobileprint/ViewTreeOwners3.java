/*
 * Stores a ViewModelStoreOwner on a view as a tag under
 * ViewTreeIds.view_tree_view_model_store_owner. The Kotlin intrinsic throws if the view is null.
 */
package com.cymelia.mobileprint;

import android.view.View;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewTreeOwners3 {
    public static final void setViewModelStoreOwner(View view, ViewModelStoreOwner viewModelStoreOwner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(ViewTreeIds.view_tree_view_model_store_owner, viewModelStoreOwner);
    }
}
