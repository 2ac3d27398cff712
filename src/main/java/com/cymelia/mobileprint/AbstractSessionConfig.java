/*
 * Package-private abstract subtype of SessionConfigBase that adds no members of its own.
 */
package com.cymelia.mobileprint;

abstract class AbstractSessionConfig extends SessionConfigBase {}
