package com.cymelia.mobileprint;

/**
 * Empty base of AbstractSessionConfig.
 */
abstract class SessionConfigBase {
}
