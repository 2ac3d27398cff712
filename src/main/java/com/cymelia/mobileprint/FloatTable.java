/*
 * Two-level map from a key object and a name to a float array, read and written by index. Any slot
 * that was never stored reads as NaN.
 */
package com.cymelia.mobileprint;

import java.util.Arrays;
import java.util.HashMap;

public class FloatTable {
    HashMap table = new HashMap();

    /**
     * Returns NaN when the key or the name is missing, when the stored array is null, or when i is
     * past the end of the array.
     */
    public float getFloat(Object assetResource, String str, int i) {
        if (!table.containsKey(assetResource)) {
            return Float.NaN;
        }
        HashMap hashMap = (HashMap) table.get(assetResource);
        if (hashMap != null && hashMap.containsKey(str)) {
            float[] values = (float[]) hashMap.get(str);
            if(values == null){
                return Float.NaN;
            }
            if(values.length>i) {
                return values[i];
            }
        }
        return Float.NaN;
    }

    public void putFloat(Object assetResource, String str, int i, float f){
        // A new key gets a fresh inner map and an array of exactly i + 1 slots. For example,
        // storing at index 3 creates length 4, and slots 0 to 2 then read 0.0, not NaN.
        if(!table.containsKey(assetResource)){
            HashMap hashMap = new HashMap();
            float[] values = new float[i + 1];
            values[i] = f;
            hashMap.put(str, values);
            table.put(assetResource, hashMap);
            return;
        }
        HashMap hashMap = (HashMap) table.get(assetResource);
        // A null inner map is replaced by an empty one. The branch below then stores the new map
        // back into table.
        if(hashMap==null){
            hashMap=new HashMap();
        }
        if(!hashMap.containsKey(str)){
            float[] values = new float[i + 1];
            values[i] = f;
            hashMap.put(str, values);
            table.put(assetResource, hashMap);
            return;

        }
        float[] values = (float[]) hashMap.get(str);
        if(values == null){
            values = new float[0];
        }
        if(values.length <= i) {
            // copyOf zero-fills the new slots. Putting the array back below is needed because
            // copyOf may return a different array object.
            values = Arrays.copyOf(values, i + 1);
        }
        values[i] = f;
        hashMap.put(str, values);
    }
}
