/*
 * Package-private abstract layer over MobileSessionBase that adds no members of its own.
 */
package com.cymelia.mobileprint;

abstract class AbstractMobileSession extends MobileSessionBase {

}
