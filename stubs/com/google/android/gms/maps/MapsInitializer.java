// Stand-in for the Google Play services Maps SDK's MapsInitializer (not on Maven Central).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
