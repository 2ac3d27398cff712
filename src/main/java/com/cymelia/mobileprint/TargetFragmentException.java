/*
 * Exception raised when a fragment's target fragment is requested. It carries the fragment and a
 * message that names it.
 */
package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reported when the target fragment of a fragment is requested.
 */
public final class TargetFragmentException extends fd2 {
    public TargetFragmentException(Fragment fragment) {
        // The null check runs inside the super call because nothing may come before super in a
        // constructor.
        super(requireFragment(fragment), "Attempting to get target fragment from fragment " + fragment);
    }

    private static Fragment requireFragment(Fragment fragment) {
        Intrinsics.checkNotNull(fragment, "fragment");
        return fragment;
    }
}
