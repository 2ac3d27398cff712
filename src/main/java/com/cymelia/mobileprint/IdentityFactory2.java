/*
 * Identity factory over the Intune MAM base class; fromString builds an identity from the given
 * string and passes null as the second create argument.
 */
package com.cymelia.mobileprint;

import com.microsoft.intune.mam.client.identity.MAMIdentity;

public class IdentityFactory2 extends com.microsoft.intune.mam.client.identity.d {
    public IdentityFactory2(IdentityManager iam) {
        super(iam);
    }

    @Override
    public MAMIdentity fromString(String email) {
        return create(email, null);
    }
}
