package com.cymelia.mobileprint;

/**
 * What RemoteUserIdentity delegates to; two identities are equal when their records are.
 */
interface RemoteUserRecord {
}
