package com.cymelia.mobileprint;

/**
 * The Value that keeps every default.
 */
final class EmptyValue extends Value {
}
