/*
 * Empty abstract class; CredentialDataErrorType.Companion takes it as a constructor argument that
 * it ignores.
 */
package com.cymelia.mobileprint;

public abstract class AbstractStub2 {
}
