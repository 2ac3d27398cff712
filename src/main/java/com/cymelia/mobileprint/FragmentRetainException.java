package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;

public final class FragmentRetainException extends BaseFragmentDelegate {
    public FragmentRetainException(Fragment fragment) {
        super(fragment, "Attempting to get retain instance for fragment " + fragment);
        Intrinsics.e(fragment, "fragment");
    }
}
