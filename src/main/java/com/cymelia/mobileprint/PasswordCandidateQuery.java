/*
 * A CandidateQuery fixed to the password credential type, built directly or from a Bundle through
 * the shared FACTORY.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PasswordCandidateQuery extends CandidateQuery {
    public static final PasswordCandidateQuery.Factory FACTORY = new PasswordCandidateQuery.Factory((DefaultConstructorMarker)null);

    public PasswordCandidateQuery(RequestCallback requestCallback, Bundle candidateQueryData) {
        // The parent takes type, data and then callback, the reverse of this constructor's
        // argument order.
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL", candidateQueryData, requestCallback);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final PasswordCandidateQuery fromBundle(Bundle data, RequestCallback requestCallback) throws BundleParseException {
            try {
                return new PasswordCandidateQuery(requestCallback, data);
            } catch (Exception e) {
                throw new BundleParseException();
            }
        }
    }
}
