/*
 * Wraps a DomError as a credential exception and maps a DOM exception type string back to a typed
 * credential error. The exception's type is the shared prefix, a slash, and the error's own type.
 * The static Companion factory's createFrom compares the incoming type against one prefixed string
 * per known DOM error, in a fixed chain. It passes the matching DomError, the message and a
 * placeholder CredentialDomException to DomExceptionHelper.Companion.createException, then casts
 * the outcome to CredentialError. An unmatched type throws ParsingException inside the same try
 * block, which is caught and turned into a CustomCredentialError with the unchanged type and
 * message.
 */
package com.cymelia.mobileprint;

public final class CredentialDomException extends TypedCredential {
    /**
     * The DOM error this exception was built from; its getType() value forms the part of the
     * superclass type after the slash.
     */
    private final DomError domError;
    /**
     * Prefix shared by the type built in the two-argument constructor and by every type string
     * that createFrom matches.
     */
    private static final String TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION =
            "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION";
    /**
     * Single factory instance, created through the marker-taking constructor with a null marker,
     * which only delegates to the private constructor.
     */
    public static final ExceptionFactory Companion = new ExceptionFactory(null);

    public static final class ExceptionFactory {
        private ExceptionFactory() {
        }

        /**
         * The marker is ignored; this overload exists so the factory can be constructed from
         * outside the class despite the private no-argument constructor.
         */
        public ExceptionFactory(ConstructorMarker marker) {
            this();
        }

        /*
         * Maps a DOM exception type string to its exception; a type that
         * matches none of the known DOM errors yields a CustomCredentialError.
         */
        public final CredentialError createFrom(String type, String message) {
            // Any ParsingException raised inside this block is caught below, including one that
            // createException might throw, and becomes a CustomCredentialError.
            try {
                DomExceptionHelper.Companion companion = DomExceptionHelper.Companion;
                // Built once per call, before any matching. It uses UnknownDomError, and bit 2 of
                // the mask (value 2) makes the synthetic constructor drop the message, so the
                // message is null; every branch passes this same object.
                CredentialDomException credentialDomException = new CredentialDomException(new UnknownDomError(), null, 2, null);
                // createException is invoked through a null reference of the companion type
                DomExceptionHelper.Companion nullReceiver = null;
                Object result;
                // Intrinsics.areEqual compares with null handling, so a null type matches no
                // branch and reaches the ParsingException fallback instead of failing here. For
                // example, the type
                // androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR
                // selects AbortError, while the bare suffix androidx.credentials.TYPE_ABORT_ERROR
                // without the prefix matches nothing.
                if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_ABORT_ERROR")) {
                    result = nullReceiver.createException(companion, new AbortError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_CONSTRAINT_ERROR")) {
                    result = nullReceiver.createException(companion, new ConstraintError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_DATA_CLONE_ERROR")) {
                    result = nullReceiver.createException(companion, new DataCloneError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_DATA_ERROR")) {
                    result = nullReceiver.createException(companion, new CredentialDataErrorType(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_ENCODING_ERROR")) {
                    result = nullReceiver.createException(companion, new EncodingError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR")) {
                    result = nullReceiver.createException(companion, new HierarchyRequestError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR")) {
                    result = nullReceiver.createException(companion, new AttributeInUseError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_INVALID_CHARACTER_ERROR")) {
                    result = nullReceiver.createException(companion, new InvalidCharacterError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR")) {
                    result = nullReceiver.createException(companion, new InvalidModificationError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR")) {
                    result = nullReceiver.createException(companion, new InvalidNodeTypeError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_INVALID_STATE_ERROR")) {
                    result = nullReceiver.createException(companion, new InvalidStateCredentialException(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_NAMESPACE_ERROR")) {
                    result = nullReceiver.createException(companion, new NamespaceError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_NETWORK_ERROR")) {
                    result = nullReceiver.createException(companion, new NetworkError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR")) {
                    result = nullReceiver.createException(companion, new NoModificationAllowedError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_NOT_ALLOWED_ERROR")) {
                    result = nullReceiver.createException(companion, new TypeNotAllowedError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_NOT_FOUND_ERROR")) {
                    result = nullReceiver.createException(companion, new NotFoundError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_NOT_READABLE_ERROR")) {
                    result = nullReceiver.createException(companion, new CredentialNotReadableException(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_NOT_SUPPORTED_ERROR")) {
                    result = nullReceiver.createException(companion, new NotSupportedError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_OPERATION_ERROR")) {
                    result = nullReceiver.createException(companion, new OperationCredentialException(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_OPT_OUT_ERROR")) {
                    result = nullReceiver.createException(companion, new OptOutError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR")) {
                    result = nullReceiver.createException(companion, new QuotaExceededError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_READ_ONLY_ERROR")) {
                    result = nullReceiver.createException(companion, new ReadOnlyError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_SECURITY_ERROR")) {
                    result = nullReceiver.createException(companion, new SecurityError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_SYNTAX_ERROR")) {
                    result = nullReceiver.createException(companion, new SyntaxError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_TIMEOUT_ERROR")) {
                    result = nullReceiver.createException(companion, new TimeoutError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR")) {
                    result = nullReceiver.createException(companion, new TransactionInactiveException(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_UNKNOWN_ERROR")) {
                    result = nullReceiver.createException(companion, new UnknownDomError(), message, credentialDomException);
                } else if (Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_VERSION_ERROR")) {
                    result = nullReceiver.createException(companion, new VersionError(), message, credentialDomException);
                } else {
                    // The last known type is tested inverted: anything that is not the
                    // wrong-document type has failed every comparison, so the method throws to
                    // reach the fallback.
                    if (!Intrinsics.areEqual(type, TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + "/androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR")) {
                        throw new ParsingException();
                    }
                    result = nullReceiver.createException(companion, new WrongDocumentCredentialException(), message, credentialDomException);
                }
                // Only ParsingException is caught, so if createException returned something that
                // is not a CredentialError, the ClassCastException here would propagate to the
                // caller.
                return (CredentialError) result;
            } catch (ParsingException e) {
                // The caller's original type and message are kept, so an unrecognised DOM type
                // still reaches the caller rather than being lost.
                return new CustomCredentialError(type, message);
            }
        }
    }

    /**
     * Synthetic-default constructor: when bit 2 of mask is set the message becomes null, for
     * example mask 2 gives null and mask 0 keeps charSequence; the marker is not read.
     */
    public CredentialDomException(DomError domError, CharSequence charSequence, int mask, ConstructorMarker marker) {
        this(domError, (mask & 2) != 0 ? null : charSequence);
    }

    public CredentialDomException(DomError domError, CharSequence charSequence) {
        // The type string passed up is the prefix, a slash and domError.getType(), the same shape
        // that createFrom matches against.
        super(TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION + '/' + domError.getType(), charSequence);
        this.domError = domError;
    }
}
