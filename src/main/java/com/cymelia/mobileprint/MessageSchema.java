package com.cymelia.mobileprint;

/**
 * The schema of one message type, as SchemaRegistry keeps it.
 */
interface MessageSchema {
}
