/*
 * Package-private abstract subclass of AbstractBase that adds no members.
 */
package com.cymelia.mobileprint;

abstract class ExtendedBase extends AbstractBase {

}
