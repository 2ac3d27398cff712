/*
 * Empty abstract subclass of ApiBase that adds no members.
 */
package com.cymelia.mobileprint;

abstract class ApiBase2 extends ApiBase {
}
