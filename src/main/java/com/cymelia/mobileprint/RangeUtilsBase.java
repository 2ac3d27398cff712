package com.cymelia.mobileprint;

/**
 * Empty base of RangeUtilsKt.
 */
abstract class RangeUtilsBase {
}
