package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

public abstract class fd2 extends FragmentException {
    public fd2(Fragment fragment, String message) {
        // Java requires the super call first, so FragmentException's constructor receives fragment before this
        // check runs.
        super(fragment, message);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
