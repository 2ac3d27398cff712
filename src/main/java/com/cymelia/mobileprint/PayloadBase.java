package com.cymelia.mobileprint;

/**
 * Empty base of the payload classes (DocumentPayload, StringPayload).
 */
public abstract class PayloadBase {
}
