/*
 * Interface that adds no members to Invocable.
 */
package com.cymelia.mobileprint;

public interface ExtendedSpec extends Invocable {
}
