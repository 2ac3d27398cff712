package com.cymelia.mobileprint;

import android.content.Context;

/**
 * Camera manager access from API 29.
 */
class Api29Compat extends Camera2Compat {
    Api29Compat(Context context) {
        super(context);
    }
}
