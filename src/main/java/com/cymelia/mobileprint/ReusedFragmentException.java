package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;

/**
 * Signals an attempt to reuse a fragment that already had another ID.
 */
public final class ReusedFragmentException extends FragmentException {

    private final String previousFragmentId;

    /**
     * Creates exception indicating {@code Fragment} has been reused
     *
     * @param fragment           fragment that has been reused
     * @param previousFragmentId previous fragment id
     */
    public ReusedFragmentException(Fragment fragment, String previousFragmentId) {
        // The message names both the fragment, through its toString, and the ID it held before.
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);
        this.previousFragmentId = previousFragmentId;
    }
}
