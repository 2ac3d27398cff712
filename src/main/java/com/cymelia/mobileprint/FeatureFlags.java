/*
 * Empty abstract base class with no members of its own.
 */
package com.cymelia.mobileprint;

public abstract class FeatureFlags {}
