package com.cymelia.mobileprint;

import androidx.fragment.app.Fragment;

public abstract class fd2 extends t53 {
    public fd2(Fragment fragment, String message) {
        // Java requires the super call first, so t53's constructor receives fragment before this
        // check runs.
        super(fragment, message);
        zs0.e(fragment, "fragment");
    }
}
