/*
 * Exception raised for a fragment's target request code lookup; its message ends with the
 * fragment's string form.
 */
package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

public final class MissingTargetRequestCodeException extends fd2 {
    public MissingTargetRequestCodeException(Fragment fragment) {
        super(fragment, "Attempting to get target request code from fragment " + fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
