/*
 * Exception for a request for a fragment's retain-instance state; the message names the fragment,
 * and the fragment is passed to the parent.
 */
package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentRetainException extends FragmentException {
    public FragmentRetainException(Fragment fragment) {
        super(fragment, "Attempting to get retain instance for fragment " + fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
