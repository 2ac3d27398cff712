/*
 * Package-private abstract class that implements Transport and adds no members.
 */
package com.cymelia.mobileprint;

abstract class TransportBase implements Transport {
}
