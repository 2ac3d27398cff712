package com.cymelia.mobileprint;

/**
 * Base of the documents sent to print; it declares no members.
 */
public abstract class PrintDocument {
}
