/*
 * Static helpers that persist a single string id in the private preferences file unique_info under
 * the key USER_UNIQUE_ID.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class UniqueIdStore {
    private static final String PREF_NAME = "unique_info";
    private static final String PREF_KEY = "USER_UNIQUE_ID";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveUniqueId(Context context, String uniqueId) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_KEY, uniqueId);
        // apply writes to disk asynchronously, but the new value is visible to getUniqueId right
        // away.
        editor.apply();
    }

    public static String getUniqueId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns null until an id has been saved.
        return prefs.getString(PREF_KEY, null);
    }
}
