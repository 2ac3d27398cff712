package com.cymelia.mobileprint;

import android.view.View;

import androidx.activity.OnBackPressedDispatcherOwner;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stores an OnBackPressedDispatcherOwner as a tag on a view under
 * ResourceIds.view_tree_on_back_pressed_dispatcher_owner, so it can be read back later with that
 * same key.
 */
public abstract class ViewTreeOwners {
    public static final void setOnBackPressedDispatcherOwner(View $this$setViewTreeOnBackPressedDispatcherOwner, OnBackPressedDispatcherOwner onBackPressedDispatcherOwner) {
        // Both checks throw NullPointerException naming the parameter before the tag is written.
        Intrinsics.checkNotNullParameter($this$setViewTreeOnBackPressedDispatcherOwner, "<this>");
        Intrinsics.checkNotNullParameter(onBackPressedDispatcherOwner, "onBackPressedDispatcherOwner");
        $this$setViewTreeOnBackPressedDispatcherOwner.setTag(ResourceIds.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner);
    }
}
