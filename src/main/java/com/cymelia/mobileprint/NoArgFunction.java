/*
 * Function type with no arguments; invoke returns a single Object.
 */
package com.cymelia.mobileprint;

public interface NoArgFunction extends Invocable {

    public Object invoke();
}
