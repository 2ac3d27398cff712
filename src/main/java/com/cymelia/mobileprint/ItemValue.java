package com.cymelia.mobileprint;

/**
 * An item that RemovedItem marks as removed.
 */
abstract class ItemValue {
}
