/*
 * Keeps per-identity preference entries in a shared-preferences store, tagging each key with the
 * identity's AAD id. buildKey attaches that id to a key. removeIdentityEntries first reads the
 * full key set through the base class's read callback. It then deletes the matching keys through
 * the base class's write callback.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.SharedPreferences;

import com.microsoft.intune.mam.client.identity.MAMIdentity;
import com.microsoft.intune.mam.client.telemetry.BaseSharedPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IdentitySharedPrefs extends BaseSharedPrefs{
    public IdentitySharedPrefs(Context context) {
        super(context, "com.microsoft.intune.mam.user.local", true);
    }

    private static Set<String> getAllKeys(SharedPreferences pref) {
        return pref.getAll().keySet();
    }

    private static void removeKeys(List<String> keysToRemove, SharedPreferences.Editor editor) {
        Iterator keyIterator = keysToRemove.iterator();

        while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            editor.remove(key);
        }

    }


    /**
     * An invalid identity leaves the store untouched. Matching uses contains, so any key holding
     * the AAD id anywhere is removed, not only keys built by buildKey.
     */
    public void removeIdentityEntries(MAMIdentity identity) {
        if (!MAMIdentity.isValid(identity)) {
        } else {
            List<String> keysToRemove = new ArrayList();
            // Keys are gathered into a separate list first, so the removal pass never iterates the
            // set it is changing.
            Set<String> allKeys = this.getSharedPref((pref) -> {
                return getAllKeys(pref);
            });
            Iterator keyIterator = allKeys.iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                if (key.contains(identity.aadId())) {
                    keysToRemove.add(key);
                }
            }

            this.setSharedPref((editor) -> {
                removeKeys(keysToRemove, editor);
            });
        }
    }

    /**
     * For example, key "count" with an identity whose aadId is "abc" gives "count-abc", which
     * removeIdentityEntries later matches.
     */
    protected String buildKey(String key, MAMIdentity identity) {
        return key + "-" + identity.aadId();
    }
}
