/*
 * Declares an abstract subclass of ApiBase2 with no members of its own.
 */
package com.cymelia.mobileprint;

public abstract class ManagedBase extends ApiBase2 {
}
