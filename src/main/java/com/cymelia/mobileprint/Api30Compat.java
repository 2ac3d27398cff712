package com.cymelia.mobileprint;

import android.content.Context;

/**
 * Camera manager access from API 30.
 */
class Api30Compat extends Api29Compat {
    Api30Compat(Context context) {
        super(context);
    }
}
