/*
 * Builds MAM identities from an identity string and an object id, fetching the needed MAM service
 * through MAMComponents on each call.
 */
package com.cymelia.mobileprint;

import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.client.identity.IdentityParamConverter;
import com.microsoft.intune.mam.client.identity.MAMIdentity;
import com.microsoft.intune.mam.client.identity.MAMIdentityManager;

public abstract class IdentityFactory {
    public static MAMIdentity createIdentity(String identity, String oid) {
        // An oid with a null or empty identity is resolved from the oid alone; in every other
        // case, both null included, the identity manager receives the identity and the oid, with a
        // null oid sent as an empty string.
        if (oid != null && (identity == null || identity.isEmpty())) {
            return identityFromOid(oid);
        } else {
            String oidOrEmpty = (oid == null ? "" : oid);
            return ((MAMIdentityManager) MAMComponents.get(MAMIdentityManager.class)).create(identity, oidOrEmpty);
        }
    }

    public static MAMIdentity identityFromOid(String oid) {
        return ((IdentityParamConverter) MAMComponents.get(IdentityParamConverter.class)).fromOidParam(oid);
    }
}
