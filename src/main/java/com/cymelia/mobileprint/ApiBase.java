package com.cymelia.mobileprint;

/**
 * Empty base of ApiBase2.
 */
abstract class ApiBase {
}
