package com.cymelia.mobileprint;

/**
 * Empty base of AbstractMobileSession.
 */
abstract class MobileSessionBase {
}
