package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;

public final class MissingTargetRequestCodeException extends TargetFragmentViolation {
    public MissingTargetRequestCodeException(Fragment fragment) {
        Intrinsics.e(fragment, "fragment");
        // The message embeds the fragment's toString() output.
        super(fragment, "Attempting to get target request code from fragment " + fragment);
    }
}
