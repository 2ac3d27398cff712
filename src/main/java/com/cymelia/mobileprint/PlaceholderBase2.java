/*
 * An empty abstract class that adds no fields or methods.
 */
package com.cymelia.mobileprint;

abstract public class PlaceholderBase2 {
}
