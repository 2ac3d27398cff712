/*
 * Describes an installed package by name, version name, debuggable flag and the set of hashed
 * signing certificates, and gives value equality over all four. The PackageInfo constructor turns
 * each Signature into a SHA-512 digest in Base64 text. Identities therefore compare by certificate
 * hashes rather than by raw bytes.
 */
package com.cymelia.mobileprint;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PackageIdentity {
    public final String packageName;
    public final Set signatures;
    public final String versionName;
    public final Boolean debuggable;

    public PackageIdentity(String packageName, Set signatures, String versionName, boolean debuggable) {
        this.packageName = packageName;
        this.signatures = signatures;
        this.versionName = versionName;
        this.debuggable = debuggable;
    }

    public PackageIdentity(PackageInfo packageInfo, boolean debuggable) {
        this(packageInfo.packageName, PackageIdentity.hashSignatures(packageInfo.signatures), packageInfo.versionName, debuggable);
    }

    /**
     * Identical signatures hash to the same string and collapse to one set entry, so the set can
     * be smaller than the array.
     */
    public static Set hashSignatures(Signature[] signatures) {
        HashSet hashSet = new HashSet();
        for (Signature signature : signatures) {
            hashSet.add(hashSignature(signature));
        }
        return hashSet;
    }

    public static String hashSignature(Signature signature) {
        try {
            // Flag 10 is NO_WRAP (2) plus URL_SAFE (8): one line with no newline, using - and _ in
            // place of + and /.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-512").digest(signature.toByteArray()), 10);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Platform does not supportSHA-512 hashing");
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || !(object instanceof PackageIdentity)) {
            return false;
        }
        PackageIdentity packageIdentity = (PackageIdentity) object;
        // debuggable is compared by reference, which still matches values because boxing a boolean
        // always gives Boolean.TRUE or Boolean.FALSE. signatures compare as sets, ignoring order.
        if (!this.packageName.equals(packageIdentity.packageName) || !this.versionName.equals(packageIdentity.versionName) || this.debuggable != packageIdentity.debuggable || !this.signatures.equals(packageIdentity.signatures)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with the multiplier 92821, debuggable adds 0 or 1, and signature
        // hashes are summed so set order does not matter. debuggable is
        // boxed from a primitive, so booleanValue() never sees null.
        int hashCode = (((this.packageName.hashCode() * 92821) + this.versionName.hashCode()) * 92821) + (!this.debuggable.booleanValue() ? 0 : 1);
        Iterator iterator = this.signatures.iterator();
        while (iterator.hasNext()) {
            hashCode += ((String) iterator.next()).hashCode();
        }
        return hashCode;
    }
}
