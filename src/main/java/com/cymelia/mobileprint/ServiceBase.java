package com.cymelia.mobileprint;

/**
 * Base of the printer-attribute services; it declares no members.
 */
public abstract class ServiceBase {
}
