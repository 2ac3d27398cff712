/*
 * Abstract subclass of AbstractBase, visible only inside this package, adding no members.
 */
package com.cymelia.mobileprint;

abstract class AbstractHolder3 extends AbstractBase {
}
