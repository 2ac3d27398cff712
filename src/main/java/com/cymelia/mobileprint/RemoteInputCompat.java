/*
 * Converts compat remote inputs to platform RemoteInput objects, one element at a time through
 * RemoteInputImpl.
 */
package com.cymelia.mobileprint;

import android.app.RemoteInput;

public abstract class RemoteInputCompat {
    abstract static class RemoteInputImpl {
        public static RemoteInput toRemoteInput(RemoteInputCompat compat) {
            throw null;
        }
    }

    static RemoteInput toRemoteInput(RemoteInputCompat compat){
        return RemoteInputImpl.toRemoteInput(compat);
    }

    static RemoteInput[] toRemoteInputs(RemoteInputCompat[] arr){
        // A null array gives null and an empty array gives an empty one; otherwise each element is
        // converted into the same index.
        if (arr == null) {
            return null;
        }
        RemoteInput[] list = new RemoteInput[arr.length];
        for (int i = 0;i < arr.length; i++){
            RemoteInputCompat compat = arr[i];
            list[i] = toRemoteInput(compat);
        }
        return list;
    }
}
