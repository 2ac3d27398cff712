/*
 * Stand-in for the Intune App SDK's base of its own preference stores (the SDK is not served): a
 * plain private SharedPreferences file of the given name. The SDK's third argument is not used.
 */
package com.microsoft.intune.mam.client.telemetry;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Consumer;
import java.util.function.Function;

public abstract class BaseSharedPrefs {
    private final SharedPreferences prefs;

    protected BaseSharedPrefs(Context context, String name, boolean flag) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected <T> T getSharedPref(Function<SharedPreferences, T> getter) {
        return getter.apply(prefs);
    }

    protected void setSharedPref(Consumer<SharedPreferences.Editor> setter) {
        SharedPreferences.Editor editor = prefs.edit();
        setter.accept(editor);
        editor.apply();
    }
}
