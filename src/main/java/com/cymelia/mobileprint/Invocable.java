package com.cymelia.mobileprint;

/**
 * Marker of the function types (BinaryFunction, NoArgFunction, ...); declares no members.
 */
public interface Invocable {
}
