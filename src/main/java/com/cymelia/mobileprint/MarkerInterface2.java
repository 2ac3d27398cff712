/*
 * Empty package-private interface with no methods.
 */
package com.cymelia.mobileprint;

interface MarkerInterface2 {
}
