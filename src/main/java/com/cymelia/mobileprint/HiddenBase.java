package com.cymelia.mobileprint;

/**
 * Package-private empty abstract base, visible only within com.cymelia.mobileprint.
 */
abstract class HiddenBase {
}
