/*
 * Abstract unchecked exception that carries a message together with the Fragment it concerns,
 * which getFragment returns.
 */
package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {
    private final Fragment fragment;

    public FragmentException(Fragment fragment, String str) {
        super(str);

        this.fragment = fragment;

    }

    public final Fragment getFragment() {
        return this.fragment;

    }

}
